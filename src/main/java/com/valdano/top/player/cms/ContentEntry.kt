/*
 * Describes a content entry as the player receives it: files with their type and protection,
 * metadata, a live flag and caption sources, plus the options and lookup data it is played with.
 * Each type converts to a bridge map with toMap and back with fromMap. Missing or mistyped fields
 * fall back to empty strings, empty lists, false, null or an UNKNOWN constant, so a partial map
 * still yields a value. ContentEntryBuilder collects files one at a time and builds an entry with
 * only files set. MediaJsonUtils maps the detected device type to a platform name.
 */
package com.valdano.top.player.cms

import android.app.Application
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.helpers.DeviceType
import com.valdano.top.player.helpers.DeviceTypeDetector

/** One playable file of a content entry. */
data class ContentEntryFileData(
    val url: String,
    val fileType: MediaFileType? = null,
    val protection: ContentProtection = ContentProtection.UNKNOWN,
) {
    /**
     * findByValue matches the exact string; fromMap turns its null into UNKNOWN.
     */
    enum class MediaFileType(val value: String) {
        M3U8("m3u8"), MP4("mp4"), UNKNOWN("unknown");

        companion object {
            private val types = values().associateBy(MediaFileType::value)
            fun findByValue(value: String) = types[value]
        }
    }

    /**
     * Only Widevine is known; any other protection string reads as UNKNOWN in fromMap.
     */
    enum class ContentProtection(val value: String) {
        UNKNOWN("unknown"), WIDEVINE("widevine");

        companion object {
            private val types = values().associateBy(ContentProtection::value)
            fun findByValue(value: String) = types[value]
        }
    }

    /**
     * A null fileType is sent as null, not as "unknown".
     */
    fun toMap(): Map<String, Any?> =
        mapOf("url" to url, "fileType" to fileType?.value, "protection" to protection.value)

    companion object {
        /** An unknown file type string gives UNKNOWN; a missing one stays null. */
        fun fromMap(data: Map<String, Any?>) = ContentEntryFileData(
            url = data["url"] as? String ?: "",
            fileType = (data["fileType"] as? String)?.let { MediaFileType.findByValue(it) ?: MediaFileType.UNKNOWN },
            protection = (data["protection"] as? String)?.let { ContentProtection.findByValue(it) }
                ?: ContentProtection.UNKNOWN,
        )
    }
}

/** A caption track listed by the content entry. */
data class ContentEntryCaptionTrack(
    val lang: String?,
    val channel: String?,
    val label: String?,
    val url: String?,
) {
    fun toMap(): Map<String, Any?> = mapOf("lang" to lang, "channel" to channel, "label" to label, "url" to url)

    companion object {
        // Every field is optional, and a missing or non-string value reads as null.
        fun fromMap(data: Map<*, *>) = ContentEntryCaptionTrack(
            data["lang"] as? String, data["channel"] as? String, data["label"] as? String, data["url"] as? String
        )
    }
}

/** A group of caption tracks of one type, e.g. "external" side-loaded files. */
data class ContentEntryCaptionSource(
    val type: String,
    val tracks: MutableList<ContentEntryCaptionTrack> = mutableListOf(),
) {
    /**
     * Each track is flattened by its own toMap.
     */
    fun toMap(): Map<String, Any?> = mapOf("type" to type, "tracks" to tracks.map { it.toMap() })

    companion object {
        // Entries of tracks that are not maps are skipped, and the result is a new mutable list.
        fun fromMap(data: Map<*, *>) = ContentEntryCaptionSource(
            type = data["type"] as? String ?: "",
            tracks = (data["tracks"] as? List<*>)?.filterIsInstance<Map<*, *>>()
                ?.map { ContentEntryCaptionTrack.fromMap(it) }?.toMutableList() ?: mutableListOf(),
        )
    }
}

/**
 * An entry's captions start disabled, with no sources.
 */
data class ContentEntryCaptions(
    val enabled: Boolean = false,
    val sources: List<ContentEntryCaptionSource> = emptyList(),
) {
    fun toMap(): Map<String, Any?> = mapOf("enabled" to enabled, "sources" to sources.map { it.toMap() })

    companion object {
        // Entries of sources that are not maps are skipped, and a missing list gives no sources.
        fun fromMap(data: Map<*, *>) = ContentEntryCaptions(
            enabled = data["enabled"] as? Boolean ?: false,
            sources = (data["sources"] as? List<*>)?.filterIsInstance<Map<*, *>>()
                ?.map { ContentEntryCaptionSource.fromMap(it) } ?: emptyList(),
        )
    }
}

/** A content entry: its files, metadata, live flag and captions. */
data class ContentEntryData(
    val files: List<ContentEntryFileData> = emptyList(),
    val metadata: Map<String, Any?> = emptyMap(),
    val isLive: Boolean = false,
    val captions: ContentEntryCaptions = ContentEntryCaptions(),
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "files" to files.map { it.toMap() },
        "metadata" to metadata,
        "isLive" to isLive,
        "captions" to captions.toMap(),
    )

    companion object {
        // Because of erasure, filterIsInstance<Map<String, Any?>> checks only that each file is a
        // Map, and the metadata cast does not check key types either.
        @Suppress("UNCHECKED_CAST")
        fun fromMap(data: Map<*, *>) = ContentEntryData(
            files = (data["files"] as? List<*>)?.filterIsInstance<Map<String, Any?>>()
                ?.map { ContentEntryFileData.fromMap(it) } ?: emptyList(),
            metadata = data["metadata"] as? Map<String, Any?> ?: emptyMap(),
            isLive = data["isLive"] as? Boolean ?: false,
            captions = (data["captions"] as? Map<*, *>)?.let { ContentEntryCaptions.fromMap(it) } ?: ContentEntryCaptions(),
        )
    }
}

/** Builds a [ContentEntryData] file by file. */
class ContentEntryBuilder private constructor() {
    /**
     * Collects files until build; it is never cleared.
     */
    private val files = mutableListOf<ContentEntryFileData>()

    /**
     * Returns the builder so calls chain. For example,
     * forEntryData().addFile(a).addFile(b).build() gives files [a, b] with default metadata, live
     * flag and captions.
     */
    fun addFile(file: ContentEntryFileData) = apply { files.add(file) }

    /**
     * toList copies the files, so later addFile calls do not change an entry already built.
     */
    fun build() = ContentEntryData(files = files.toList())

    companion object {
        // Lets Java call ContentEntryBuilder.forEntryData() without going through Companion.
        @JvmStatic
        fun forEntryData() = ContentEntryBuilder()
    }
}

enum class AssetType(val value: String) {
    LIVE("live"), DVRLIVE("dvrlive"), VOD("vod");

    companion object {
        private val types = values().associateBy(AssetType::value)
        fun findByValue(value: String) = types[value]
    }
}

/** The options a content is played with. */
data class ContentEntryOptionalData(
    var config: PlayConfig? = null,
    val assetType: AssetType? = null,
) {
    /**
     * A null config is sent as null. In fromMap, an unknown assetType string reads as null, not as
     * a default type.
     */
    fun toMap(): Map<String, Any?> = mapOf("config" to config?.toMap(), "assetType" to assetType?.value)

    companion object {
        fun fromMap(data: Map<*, *>) = ContentEntryOptionalData(
            config = (data["config"] as? Map<*, *>)?.let { PlayConfig.fromMap(it) },
            assetType = (data["assetType"] as? String)?.let { AssetType.findByValue(it) },
        )
    }
}

/** A content to be looked up by id through the media JSON provider, for the given platform. */
data class MediaJSONPlayData(
    val id: String,
    var platform: String? = null,
) {
    /**
     * platform may be null and is sent as null.
     */
    fun toMap(): Map<String, Any?> = mapOf("id" to id, "platform" to platform)
}

object MediaJsonUtils {
    /** The media JSON platform name of this device; null without an application. */
    fun getPlatformFromApplication(application: Application?): String? =
        application?.let {
            // Fire TV and Android TV get their own names; every other device type reads as
            // "android".
            when (DeviceTypeDetector(it).getDeviceType()) {
                DeviceType.FIRE_TV -> "firetv"
                DeviceType.ANDROID_TV -> "androidtv"
                else -> "android"
            }
        }
}
