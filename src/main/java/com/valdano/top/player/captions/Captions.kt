/*
 * Models closed captions. Small enums for state, source, channel and language are each looked up
 * by their string value. Tracks and cues convert to and from bridge maps, and CaptionsModel gives
 * a read-only view over the player model's data. The readers fall back to an empty string, false,
 * 0 or an Unknown constant when a field is missing or mistyped. CaptionsModel reads the model on
 * each access, so its values follow the model as it changes; activeTrack, enabled and
 * allActiveCues are derived from the track and cue lists rather than stored.
 */
package com.valdano.top.player.captions

import com.valdano.top.player.common.model.ModelKeys
import com.valdano.top.player.common.model.PlayerModel
import com.valdano.top.player.utils.TimeRange

/**
 * PENDING is the only state, and it is also the fallback when the model holds none.
 */
enum class CCState(val value: String) {
    PENDING("pending");

    companion object {
        private val types = values().associateBy(CCState::value)
        fun findByValue(value: String) = types[value]
    }
}

/**
 * findByValue returns null for a string outside the table; CCTrack.fromMap turns that null into
 * Unknown.
 */
enum class CCSource(val value: String) {
    WebVTT("webvtt"), SRT("srt"), TTML("ttml"), CEA_708("cea708"), Unknown("unknown");

    companion object {
        private val types = values().associateBy(CCSource::value)
        fun findByValue(value: String) = types[value]
    }
}

enum class CCChannel(val value: String) {
    CC1("cc1"), CC2("cc2"), CC3("cc3"), CC4("cc4"), Unknown("unknown");

    companion object {
        private val types = values().associateBy(CCChannel::value)
        fun findByValue(value: String) = types[value]
    }
}

/**
 * Only four language codes are known, so any other code, for example "it", is read as Unknown.
 */
enum class CCLang(val value: String) {
    English("en"), Spanish("es"), French("fr"), Deutsch("de"), Unknown("unknown");

    companion object {
        private val types = values().associateBy(CCLang::value)
        fun findByValue(value: String) = types[value]
    }
}

/** What happened to a caption track in the video engine. */
enum class CaptionTrackAction(val value: String) {
    ADDED("added"), SELECTED("selected"), DESELECTED("deselected"), REMOVED("removed")
}

/** What happened to a caption cue in the video engine. */
enum class CaptionCueAction(val value: String) {
    ENTERED("entered"), EXITED("exited")
}

data class CCTrack(
    val id: String,
    val active: Boolean,
    val source: CCSource,
    val channel: CCChannel,
    val lang: CCLang,
    val label: String,
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "id" to id, "active" to active, "source" to source.value, "channel" to channel.value,
        "lang" to lang.value, "label" to label,
    )

    companion object {
        // A track with no active flag reads as inactive, and a missing id or label reads as "".
        fun fromMap(data: Map<*, *>) = CCTrack(
            id = data["id"] as? String ?: "",
            active = data["active"] as? Boolean ?: false,
            source = (data["source"] as? String)?.let { CCSource.findByValue(it) } ?: CCSource.Unknown,
            channel = (data["channel"] as? String)?.let { CCChannel.findByValue(it) } ?: CCChannel.Unknown,
            lang = (data["lang"] as? String)?.let { CCLang.findByValue(it) } ?: CCLang.Unknown,
            label = data["label"] as? String ?: "",
        )
    }
}

/** A cue's place on the caption grid. */
data class CCCuePosition(val row: Int, val column: Int) {
    fun toMap(): Map<String, Any?> = mapOf("row" to row, "column" to column)

    companion object {
        // A non-integral number is truncated by toInt, so a row of 3.7 reads as 3; a missing row
        // or column reads as 0.
        fun fromMap(data: Map<*, *>) =
            CCCuePosition((data["row"] as? Number)?.toInt() ?: 0, (data["column"] as? Number)?.toInt() ?: 0)
    }
}

data class CCCueMetadata(val position: CCCuePosition, val styles: String) {
    fun toMap(): Map<String, Any?> = mapOf("position" to position.toMap(), "styles" to styles)

    companion object {
        // A missing position is read from an empty map and gives row 0, column 0; missing styles
        // become "".
        fun fromMap(data: Map<*, *>) = CCCueMetadata(
            CCCuePosition.fromMap(data["position"] as? Map<*, *> ?: emptyMap<Any, Any>()),
            data["styles"] as? String ?: "",
        )
    }
}

/** A cue as the video engine reports it, before the JS side gives it an id. */
data class CCAnonymousCue(
    val trackId: String,
    val text: String,
    val html: String,
    val range: TimeRange,
    val metadata: CCCueMetadata,
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "trackId" to trackId, "text" to text, "html" to html, "range" to range.toMap(),
        "metadata" to metadata.toMap(),
    )
}

/** A caption cue of the model. */
data class CCCue(
    val id: String,
    val trackId: String,
    val text: String,
    val html: String,
    val range: TimeRange,
    val metadata: CCCueMetadata,
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "id" to id, "trackId" to trackId, "text" to text, "html" to html, "range" to range.toMap(),
        "metadata" to metadata.toMap(),
    )

    companion object {
        // A missing range becomes the empty range 0.0 to 0.0, and a missing metadata map gives
        // position 0,0 with empty styles.
        fun fromMap(data: Map<*, *>) = CCCue(
            id = data["id"] as? String ?: "",
            trackId = data["trackId"] as? String ?: "",
            text = data["text"] as? String ?: "",
            html = data["html"] as? String ?: "",
            range = (data["range"] as? Map<*, *>)?.let { TimeRange.fromMap(it) } ?: TimeRange(0.0, 0.0),
            metadata = CCCueMetadata.fromMap(data["metadata"] as? Map<*, *> ?: emptyMap<Any, Any>()),
        )
    }
}

/** The captions part of the player model. */
class CaptionsModel(private val playerModel: PlayerModel) {
    /**
     * filterIsInstance drops any list item that is not a CCTrack; a missing or non-list entry
     * gives an empty list.
     */
    @Suppress("UNCHECKED_CAST")
    val allTracks: List<CCTrack>
        get() = (playerModel.data[ModelKeys.CAPTION_TRACKS] as? List<*>)?.filterIsInstance<CCTrack>() ?: emptyList()

    /**
     * Works the same way for cues: non-CCCue items are dropped and a missing list reads as empty.
     */
    val allCues: List<CCCue>
        get() = (playerModel.data[ModelKeys.CAPTION_CUES] as? List<*>)?.filterIsInstance<CCCue>() ?: emptyList()

    /** The cues whose range holds the current media time. */
    val allActiveCues: List<CCCue>
        get() = allCues.filter { it.range.contains(playerModel.mediaTime) }

    /**
     * Captions count as available once any track exists, active or not.
     */
    val available: Boolean
        get() = allTracks.isNotEmpty()

    /**
     * If more than one track is marked active, the first in list order wins.
     */
    val activeTrack: CCTrack?
        get() = allTracks.firstOrNull { it.active }

    /** Captions show when a track is active. */
    val enabled: Boolean
        get() = activeTrack != null

    /**
     * A missing or mistyped state reads as PENDING.
     */
    val state: CCState
        get() = playerModel.data[ModelKeys.CAPTION_STATE] as? CCState ?: CCState.PENDING

    /**
     * Without stored settings, a fresh all-default CCSettings is built on each read.
     */
    val settings: CCSettings
        get() = playerModel.data[ModelKeys.CAPTION_SETTINGS] as? CCSettings ?: DefaultCCSettings()
}
