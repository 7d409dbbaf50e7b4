/*
 * Turns video engine events into commands for the JS side, all sent on one service. Each command
 * carries a method name and, when it has data, a payload map built from a data class's toMap.
 * Commands with data override payload(); the singleton objects carry only their method name and
 * keep the payload that BridgeCommand gives them. Seek, load, time and ad-duration values pass
 * through guardInfinity, so an infinite live position or duration arrives as ±Double.MAX_VALUE,
 * which unwrapDouble reads back as ±Infinity. Nested profiles, ad breaks, tracks and cues are
 * flattened by their own toMap.
 */
package com.valdano.top.player.bridge

import com.bitmovin.player.api.event.PlayerEvent
import com.valdano.top.player.auth.DRMKeyData
import com.valdano.top.player.captions.CCAnonymousCue
import com.valdano.top.player.captions.CCTrack
import com.valdano.top.player.captions.CaptionCueAction
import com.valdano.top.player.captions.CaptionTrackAction
import com.valdano.top.player.common.AudioTrack
import com.valdano.top.player.common.MediaProfile
import com.valdano.top.player.common.ads.AdBreak
import com.valdano.top.player.common.ads.AdCreative
import com.valdano.top.player.errors.MediaDomain
import com.valdano.top.player.utils.TimeRange

/** The view's and the media's size in pixels; the media's is null before a source is loaded. */
data class MediaResizedData(val viewWidth: Int, val viewHeight: Int, val mediaWidth: Int?, val mediaHeight: Int?) {
    /**
     * All four keys are always present; a null media size is sent as null rather than dropped from
     * the map.
     */
    fun toMap() = mapOf("viewWidth" to viewWidth, "viewHeight" to viewHeight, "mediaWidth" to mediaWidth, "mediaHeight" to mediaHeight)
}

/** A DRM license request waiting for a token; the JS side answers applyDRMToken with id = rawData. */
data class DRMTokenRequestData(val keyData: DRMKeyData) {
    /**
     * Only the raw key data and the protection's wire value are sent, not the whole DRMKeyData.
     */
    fun toMap() = mapOf("id" to keyData.rawData, "protection" to keyData.protection.value)
}

/** The seek's target and the position it started from (or ended at, once finished). */
data class MediaSeekingData(val requestedTime: Double, val time: Double) {
    /**
     * Both times are guarded, so requestedTime +Infinity with time 12.5 is sent as {requestedTime:
     * Double.MAX_VALUE, time: 12.5}.
     */
    fun toMap() = mapOf("requestedTime" to guardInfinity(requestedTime), "time" to guardInfinity(time))
}

/**
 * The volume is sent as given, with no range check and no infinity guard.
 */
data class VolumeChangedData(val volume: Double) {
    fun toMap() = mapOf("volume" to volume)
}

data class MuteChangedData(val muted: Boolean) {
    fun toMap() = mapOf("muted" to muted)
}

/** The loaded media; duration is -1 for live. */
data class MediaLoadedData(
    val isLive: Boolean?,
    val isDvr: Boolean,
    val isHLS: Boolean,
    val width: Int,
    val height: Int,
    val profiles: List<MediaProfile>,
    val currentProfile: String,
    val duration: Number,
    val seekableRange: TimeRange,
    val bufferedRange: TimeRange,
) {
    /**
     * duration is a Number and is turned into a Double before the guard, so a live duration of Int
     * -1 arrives as -1.0. A null isLive is sent as null. Profiles and both ranges are flattened by
     * their own toMap.
     */
    fun toMap() = mapOf(
        "isLive" to isLive, "isDvr" to isDvr, "isHLS" to isHLS, "width" to width, "height" to height,
        "profiles" to profiles.map { it.toMap() }, "currentProfile" to currentProfile,
        "duration" to guardInfinity(duration.toDouble()), "seekableRange" to seekableRange.toMap(),
        "bufferedRange" to bufferedRange.toMap(),
    )
}

/** A video quality change: the quality, the container's size and the quality's id. */
data class MediaProfileChangedData(
    val label: String,
    val frameRate: Number,
    val bitrate: Number,
    val containerWidth: Int,
    val containerHeight: Int,
    val profileId: String,
    val codec: String,
    val width: Int,
    val height: Int,
) {
    /**
     * frameRate and bitrate are sent as the Number given, without guardInfinity, unlike the time
     * data.
     */
    fun toMap() = mapOf(
        "label" to label, "frameRate" to frameRate, "bitrate" to bitrate, "containerWidth" to containerWidth,
        "containerHeight" to containerHeight, "profileId" to profileId, "codec" to codec,
        "width" to width, "height" to height,
    )
}

/**
 * One playback time update, with an optional duration and the current seekable and buffered
 * ranges.
 */
data class TimeChangedData(
    val time: Double,
    val absoluteTime: Double,
    val duration: Double?,
    val seekableRange: TimeRange,
    val bufferedRange: TimeRange,
) {
    /**
     * duration is guarded only when present, so a null duration stays null instead of becoming a
     * number.
     */
    fun toMap() = mapOf(
        "time" to guardInfinity(time), "absoluteTime" to guardInfinity(absoluteTime),
        "duration" to duration?.let { guardInfinity(it) }, "seekableRange" to seekableRange.toMap(),
        "bufferedRange" to bufferedRange.toMap(),
    )
}

/** One parsed timed metadata entry; source and type go by their enum constant names. */
data class MediaTimedMetadataData(
    val currentTime: Double?,
    val absoluteTime: Double,
    val endTime: Double?,
    val source: Enum<*>?,
    val metadataType: Enum<*>?,
    val metadata: Map<String, Any>?,
) {
    /**
     * Unlike the other time data, these times skip guardInfinity and the metadata map is passed
     * through untouched. Enums go by their constant name, or null when absent.
     */
    fun toMap() = mapOf(
        "currentTime" to currentTime, "absoluteTime" to absoluteTime, "endTime" to endTime,
        "source" to source?.name, "metadataType" to metadataType?.name, "metadata" to metadata,
    )
}

/** The video engine's reports to its JS partner, on service "videoEngine::handleEvent". */
sealed class VideoEngineCommand(override val method: String) : BridgeCommand {
    /**
     * A getter rather than a stored value, so every command reports the companion's SERVICE
     * constant.
     */
    override val service get() = SERVICE

    /**
     * The commands without data are singletons; none of them overrides payload(), so they send the
     * payload BridgeCommand gives by default.
     */
    object HandleMediaStarting : VideoEngineCommand("handleMediaStarting")
    object HandleMediaReady : VideoEngineCommand("handleMediaReady")
    object HandleMediaBufferingStarted : VideoEngineCommand("handleMediaBufferingStarted")
    object HandleMediaBufferingFinished : VideoEngineCommand("handleMediaBufferingFinished")
    object HandleMediaStarted : VideoEngineCommand("handleMediaStarted")
    object HandleResumed : VideoEngineCommand("handleResumed")
    object HandlePaused : VideoEngineCommand("handlePaused")
    object HandleStopped : VideoEngineCommand("handleStopped")
    object HandleMediaFinished : VideoEngineCommand("handleMediaFinished")
    object HandleAdStarted : VideoEngineCommand("handleAdStarted")
    object HandleAdFinished : VideoEngineCommand("handleAdFinished")
    object HandleAdCreativeEnded : VideoEngineCommand("handleAdCreativeEnded")
    object HandlePictureInPictureEntered : VideoEngineCommand("handlePictureInPictureEntered")
    object HandlePictureInPictureExited : VideoEngineCommand("handlePictureInPictureExited")

    /**
     * The commands with data wrap it and rebuild the payload map from it on each payload() call.
     */
    class HandleMediaResized(val data: MediaResizedData) : VideoEngineCommand("handleMediaResized") {
        override fun payload() = data.toMap()
    }

    class HandleDRMTokenRequest(val data: DRMTokenRequestData) : VideoEngineCommand("handleDRMTokenRequest") {
        override fun payload() = data.toMap()
    }

    /**
     * Each ad break is flattened by its own toMap, all under the single key adBreaks.
     */
    class HandleAdBreakListChange(val adBreaks: List<AdBreak>) : VideoEngineCommand("handleAdBreakListChange") {
        override fun payload() = mapOf("adBreaks" to adBreaks.map { it.toMap() })
    }

    /**
     * Seeking started and seeking finished share MediaSeekingData and differ only in their method
     * name.
     */
    class HandleMediaSeekingStarted(val data: MediaSeekingData) : VideoEngineCommand("handleMediaSeekingStarted") {
        override fun payload() = data.toMap()
    }

    class HandleMediaSeekingFinished(val data: MediaSeekingData) : VideoEngineCommand("handleMediaSeekingFinished") {
        override fun payload() = data.toMap()
    }

    class HandleVolumeChanged(val data: VolumeChangedData) : VideoEngineCommand("handleVolumeChanged") {
        override fun payload() = data.toMap()
    }

    class HandleMuteChanged(val data: MuteChangedData) : VideoEngineCommand("handleMuteChanged") {
        override fun payload() = data.toMap()
    }

    /**
     * Sends the whole profile list, each profile flattened by MediaProfile.toMap.
     */
    class HandleMediaProfilesChanged(val profiles: List<MediaProfile>) : VideoEngineCommand("handleMediaProfilesChanged") {
        override fun payload() = mapOf("profiles" to profiles.map { it.toMap() })
    }

    class HandleMediaLoaded(val data: MediaLoadedData) : VideoEngineCommand("handleMediaLoaded") {
        override fun payload() = data.toMap()
    }

    /**
     * Requested, actual and target profile changes are three separate methods. The first two send
     * the full MediaProfileChangedData; the target change sends only the profile id.
     */
    class HandleMediaRequestProfileChanged(val data: MediaProfileChangedData) :
        VideoEngineCommand("handleMediaRequestProfileChanged") {
        override fun payload() = data.toMap()
    }

    class HandleMediaProfileChanged(val data: MediaProfileChangedData) : VideoEngineCommand("handleMediaProfileChanged") {
        override fun payload() = data.toMap()
    }

    class HandleMediaTargetProfileChanged(val profileId: String) : VideoEngineCommand("handleMediaTargetProfileChanged") {
        override fun payload() = mapOf("profileId" to profileId)
    }

    class HandleTimeChanged(val data: TimeChangedData) : VideoEngineCommand("handleTimeChanged") {
        override fun payload() = data.toMap()
    }

    class HandleMediaTimedMetadataParsed(val data: MediaTimedMetadataData) :
        VideoEngineCommand("handleMediaTimedMetadataParsed") {
        override fun payload() = data.toMap()
    }

    /**
     * Track availability changes and track selection both send one flattened track under the key
     * track.
     */
    class HandleMediaAudioTrackAvailabilityChanged(val track: AudioTrack) :
        VideoEngineCommand("handleMediaAudioTrackAvailabilityChanged") {
        override fun payload() = mapOf("track" to track.toMap())
    }

    class HandleMediaAudioTrackSelected(val track: AudioTrack) : VideoEngineCommand("handleMediaAudioTrackSelected") {
        override fun payload() = mapOf("track" to track.toMap())
    }

    /**
     * domain is sent by its wire value; a null message is sent as null.
     */
    class HandleMediaError(val code: Int, val message: String?, val domain: MediaDomain) :
        VideoEngineCommand("handleMediaError") {
        override fun payload() = mapOf("code" to code, "message" to message, "domain" to domain.value)
    }

    class HandleOpenMeasurementError(val code: Int, val message: String) : VideoEngineCommand("handleOpenMeasurementError") {
        override fun payload() = mapOf("code" to code, "message" to message)
    }

    class HandleAdStarting(val adBreak: AdBreak) : VideoEngineCommand("handleAdStarting") {
        override fun payload() = mapOf("adBreak" to adBreak.toMap())
    }

    /**
     * The ad duration is guarded like the media times, so an infinite duration arrives as
     * Double.MAX_VALUE.
     */
    class HandleAdLoaded(val duration: Double) : VideoEngineCommand("handleAdLoaded") {
        override fun payload() = mapOf("duration" to guardInfinity(duration))
    }

    class HandleAdCreativeStarted(val adCreative: AdCreative) : VideoEngineCommand("handleAdCreativeStarted") {
        override fun payload() = mapOf("adCreative" to adCreative.toMap())
    }

    /**
     * Only the code and message of the player's ad error event are sent.
     */
    class HandleAdError(val error: PlayerEvent.AdError) : VideoEngineCommand("handleAdError") {
        override fun payload() = mapOf("code" to error.code, "message" to error.message)
    }

    /**
     * action is sent by its string value, for example SELECTED as "selected", next to the
     * flattened track.
     */
    class HandleCaptionTrack(val action: CaptionTrackAction, val track: CCTrack) : VideoEngineCommand("handleCaptionTrack") {
        override fun payload() = mapOf("action" to action.value, "track" to track.toMap())
    }

    class HandleCaptionCue(val action: CaptionCueAction, val cue: CCAnonymousCue) : VideoEngineCommand("handleCaptionCue") {
        override fun payload() = mapOf("action" to action.value, "cue" to cue.toMap())
    }

    /**
     * The single service name that every command reports through the service getter.
     */
    companion object {
        const val SERVICE = "videoEngine::handleEvent"
    }
}
