/*
 * Holds the media models shared across the player: audio tracks, selectable video qualities, and
 * the playlist item that pairs a content entry with its play options. Each converts to a bridge
 * map and back; fromMap falls back to empty strings, zeros or empty maps for missing fields, so
 * nested readers always get a map to read.
 */
package com.valdano.top.player.common

import com.valdano.top.player.cms.ContentEntryData
import com.valdano.top.player.cms.ContentEntryOptionalData

/** An audio track of the playing media. */
data class AudioTrack(
    val id: String,
    val label: String,
    val lang: String,
) {
    fun toMap(): Map<String, Any?> = mapOf("id" to id, "label" to label, "lang" to lang)

    companion object {
        // Each missing or non-string field reads as "".
        fun fromMap(data: Map<*, *>) = AudioTrack(
            id = data["id"] as? String ?: "",
            label = data["label"] as? String ?: "",
            lang = data["lang"] as? String ?: "",
        )
    }
}

/** One selectable video quality; bitrate in bps. */
data class MediaProfile(
    val id: String,
    val codec: String,
    val bitrate: Int,
    val width: Int,
    val height: Int,
    val label: String,
    val frameRate: Double?,
) {
    /**
     * A null frameRate is sent as null.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "id" to id, "codec" to codec, "bitrate" to bitrate, "width" to width,
        "height" to height, "label" to label, "frameRate" to frameRate,
    )

    /**
     * A bitrate of 2500000.0 from the bridge reads as 2500000 through toInt, while a missing
     * frameRate stays null rather than becoming 0.
     */
    companion object {
        /** Numbers arrive from the bridge as Doubles; missing values become empty or 0. */
        fun fromMap(data: Map<*, *>) = MediaProfile(
            id = data["id"] as? String ?: "",
            codec = data["codec"] as? String ?: "",
            bitrate = (data["bitrate"] as? Number)?.toInt() ?: 0,
            width = (data["width"] as? Number)?.toInt() ?: 0,
            height = (data["height"] as? Number)?.toInt() ?: 0,
            label = data["label"] as? String ?: "",
            frameRate = (data["frameRate"] as? Number)?.toDouble(),
        )
    }
}

/** What is playing: the content entry and the options it was played with. */
data class PlaylistItem(
    val entry: ContentEntryData,
    val options: ContentEntryOptionalData,
) {
    fun toMap(): Map<String, Any?> = mapOf("entry" to entry.toMap(), "options" to options.toMap())

    companion object {
        // A missing entry or options map is read from an empty map, giving an entry with no files
        // and options with no config or asset type.
        fun fromMap(data: Map<*, *>) = PlaylistItem(
            entry = ContentEntryData.fromMap(data["entry"] as? Map<*, *> ?: emptyMap<Any, Any>()),
            options = ContentEntryOptionalData.fromMap(data["options"] as? Map<*, *> ?: emptyMap<Any, Any>()),
        )
    }
}
