// Stand-in for the video player SDK's events: the base event, its listener and the player and source events.
package com.bitmovin.player.api.event

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.Metadata

abstract class Event

fun interface EventListener<E : Event> {
    fun onEvent(event: E)
}

/**
 * Playing and Paused take a time, Warning a code and message, and VideoPlaybackQualityChanged,
 * AdBreakFinished, AdFinished, AdClicked and AdSkipped their arguments, but none keeps them as
 * properties, so listeners here cannot read them, unlike the SDK's events, which expose them.
 */
sealed class PlayerEvent : Event() {
    class Ready : PlayerEvent()
    class Playing(time: Double = 0.0) : PlayerEvent()
    class Paused(time: Double = 0.0) : PlayerEvent()
    class PlaybackFinished : PlayerEvent()
    class StallStarted : PlayerEvent()
    class StallEnded : PlayerEvent()
    class TimeChanged(val time: Double) : PlayerEvent()
    class Seek(val from: SeekPosition, val to: SeekPosition) : PlayerEvent()
    class Seeked : PlayerEvent()
    class TimeShift(val position: Double, val target: Double) : PlayerEvent()
    class TimeShifted : PlayerEvent()
    class Muted : PlayerEvent()
    class Unmuted : PlayerEvent()
    class PictureInPictureEnter : PlayerEvent()
    class PictureInPictureExit : PlayerEvent()
    class FullscreenEnter : PlayerEvent()
    class FullscreenExit : PlayerEvent()
    class Metadata(val metadata: com.bitmovin.player.api.metadata.Metadata, val type: String) : PlayerEvent()
    class Error(val code: PlayerErrorCode, val message: String) : PlayerEvent()
    class Warning(code: PlayerWarningCode, message: String) : PlayerEvent()
    class VideoPlaybackQualityChanged(oldVideoQuality: VideoQuality?, val newVideoQuality: VideoQuality?) : PlayerEvent()
    class CueEnter(val cue: Cue) : PlayerEvent()
    class CueExit(val cue: Cue) : PlayerEvent()
    class AdBreakStarted(val adBreak: AdBreak?) : PlayerEvent()
    class AdBreakFinished(adBreak: AdBreak? = null) : PlayerEvent()
    class AdStarted(
        clientType: AdSourceType,
        val clickThroughUrl: String?,
        indexInQueue: Int,
        val duration: Double,
        timeOffset: Double,
        position: String,
        skipOffset: Double,
        val ad: Ad?
    ) : PlayerEvent()
    class AdFinished(ad: Ad?) : PlayerEvent()
    class AdQuartile(val quartile: com.bitmovin.player.api.advertising.AdQuartile) : PlayerEvent()
    class AdClicked(clickThroughUrl: String?) : PlayerEvent()
    class AdSkipped(ad: Ad?) : PlayerEvent()
    class AdError(val code: Int, val message: String?) : PlayerEvent()
}

/**
 * AudioTrackChanged, VideoDownloadQualityChanged and VideoQualityChanged drop the old track or
 * quality they are given, so only the new one can be read, unlike the SDK, whose events expose
 * both.
 */
sealed class SourceEvent : Event() {
    class Loaded : SourceEvent()
    class Unloaded : SourceEvent()
    class DurationChanged : SourceEvent()
    class Error(val code: SourceErrorCode, val message: String, val data: Any? = null) : SourceEvent()
    class MetadataParsed(val metadata: Metadata, val type: String) : SourceEvent()
    class AudioTrackAdded(val audioTrack: AudioTrack) : SourceEvent()
    class AudioTrackChanged(oldAudioTrack: AudioTrack?, val newAudioTrack: AudioTrack?) : SourceEvent()
    class SubtitleTrackAdded(val subtitleTrack: SubtitleTrack) : SourceEvent()
    class SubtitleTrackRemoved(val subtitleTrack: SubtitleTrack) : SourceEvent()
    class SubtitleTrackChanged(val oldSubtitleTrack: SubtitleTrack?, val newSubtitleTrack: SubtitleTrack?) : SourceEvent()
    class VideoDownloadQualityChanged(oldVideoQuality: VideoQuality?, val newVideoQuality: VideoQuality?) : SourceEvent()
    class VideoQualityChanged(oldVideoQuality: VideoQuality?, val newVideoQuality: VideoQuality) : SourceEvent()
}
