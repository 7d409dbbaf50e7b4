// Stand-in for the video player SDK's Player: the members Tub overrides plus those called on it, and create().
package com.bitmovin.player.api

import android.content.Context
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.playlist.PlaylistApi
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.f.z
import com.bitmovin.player.r.d
import kotlin.reflect.KClass

class VideoPlaybackData(val width: Int, val height: Int, val bitrate: Int)

/**
 * Carries no data in this stub, unlike the SDK's class, which describes the audio being played.
 */
class AudioPlaybackData

interface Player {
    val source: Source?
    val config: PlayerConfig

    fun load(sourceConfig: SourceConfig)
    fun load(source: Source)
    fun load(playlistConfig: PlaylistConfig)
    fun unload()
    fun preload()
    fun play()
    fun pause()
    fun seek(time: Double)
    fun timeShift(targetOffsetSeconds: Double)
    fun mute()
    fun unmute()
    fun skipAd()
    fun scheduleAd(adItem: AdItem)
    fun setAdViewGroup(viewGroup: ViewGroup?)
    fun setMaxSelectableVideoBitrate(maxSelectableVideoBitrate: Int)
    fun setSurface(surfaceHolder: SurfaceHolder?)
    fun setSurface(surface: Surface?)
    fun onStart()
    fun onStop()
    fun onResume()
    fun onPause()
    fun destroy()
    fun castVideo()
    fun castStop()
    fun getThumbnail(time: Double): Thumbnail?
    fun setAudio(trackIdentifier: String)
    fun setAudioQuality(qualityId: String)
    fun setSubtitle(trackIdentifier: String?)
    fun setVideoQuality(qualityId: String)
    fun removeSubtitle(subtitleId: String)

    val currentTime: Double
    val duration: Double
    val maxTimeShift: Double
    val timeShift: Double
    val playbackTimeOffsetToAbsoluteTime: Double
    val playbackTimeOffsetToRelativeTime: Double
    var playbackSpeed: Float
    var volume: Int
    val isMuted: Boolean
    val isPlaying: Boolean
    val isPaused: Boolean
    val isStalled: Boolean
    val isLive: Boolean
    val isAd: Boolean
    val isCastAvailable: Boolean
    val isCasting: Boolean
    val availableAudio: List<AudioTrack>
    val audio: AudioTrack?
    val availableAudioQualities: List<AudioQuality>
    val audioQuality: AudioQuality?
    val availableSubtitles: List<SubtitleTrack>
    val subtitle: SubtitleTrack?
    val availableVideoQualities: List<VideoQuality>
    val videoQuality: VideoQuality?
    val currentVideoFrameRate: Float
    val droppedVideoFrames: Int
    val playbackVideoData: VideoPlaybackData?
    val playbackAudioData: AudioPlaybackData?
    val buffer: BufferApi
    val lowLatency: LowLatencyApi
    val vr: VrApi
    val playlist: PlaylistApi

    fun <E : Event> on(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : Event> off(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : Event> next(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : Event> off(action: (E) -> Unit)
    fun <E : Event> off(eventListener: EventListener<E>)

    fun <E : Event> on(eventClass: Class<E>, eventListener: EventListener<E>) = on(eventClass.kotlin, eventListener::onEvent)

    fun <E : Event> off(eventClass: Class<E>, eventListener: EventListener<E>) = off(eventClass.kotlin, eventListener::onEvent)

    companion object {
        fun create(context: Context, playerConfig: PlayerConfig): Player = d.b().a(context, playerConfig, z()).player
    }
}
