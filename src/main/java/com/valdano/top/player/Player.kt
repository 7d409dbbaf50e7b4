/*
 * Declares the player's public API: read-only state taken from the model, commands that mostly
 * come both as typed objects and as plain maps, and the fullscreen handler and detach options. The
 * typed and map forms of a command carry the same data, as with setup(PlayerConfig) and
 * setup(Map). Only setPlayerMode answers asynchronously, through a future.
 */
package com.valdano.top.player

import android.content.Context
import android.view.ViewGroup
import com.valdano.top.player.analytics.AnalyticsModel
import com.valdano.top.player.captions.CCLang
import com.valdano.top.player.captions.CCSettings
import com.valdano.top.player.captions.CCTrack
import com.valdano.top.player.captions.CaptionsModel
import com.valdano.top.player.cms.ContentEntryData
import com.valdano.top.player.cms.ContentEntryOptionalData
import com.valdano.top.player.cms.MediaJSONPlayData
import com.valdano.top.player.common.ContentState
import com.valdano.top.player.common.MediaState
import com.valdano.top.player.common.PlayerState
import com.valdano.top.player.common.PlaylistItem
import com.valdano.top.player.common.ViewState
import com.valdano.top.player.common.ads.AdBreak
import com.valdano.top.player.common.ads.AdBreakMetadata
import com.valdano.top.player.common.ads.AdCreative
import com.valdano.top.player.common.model.PlayerModel
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.config.PlayerConfig
import com.valdano.top.player.cues.CuesModel
import com.valdano.top.player.events.PlayerEvents
import com.valdano.top.player.helpers.ads.AdTrackingInfoProvider
import com.valdano.top.player.hooks.PlayerHookCollection
import com.valdano.top.player.lifecycle.PlayerLifecycleEvent
import com.valdano.top.player.lifecycle.PlayerLifecycleState
import com.valdano.top.player.thumbnail.Thumbnail
import com.valdano.top.player.timeline.TimelineModel
import com.valdano.top.player.utils.TimeRange
import java.io.Closeable
import java9.util.concurrent.CompletableFuture

/**
 * The native player API. Its state getters read the model, which follows the JS side's
 * MODEL_UPDATED events; every command goes to the JS side over the bridge.
 */
interface Player : Closeable {
    val model: PlayerModel
    val events: PlayerEvents
    val hooks: PlayerHookCollection
    val adBreaks: List<AdBreakMetadata>
    val currentAdBreak: AdBreak?
    val currentAdCreative: AdCreative?
    val playerState: PlayerState
    val viewState: ViewState
    val config: PlayConfig
    val contentState: ContentState
    val playlistItem: PlaylistItem?
    val volume: Double
    val muted: Boolean
    /**
     * AnalyticsModel reads its marks and measures from the model on every access. It drops entries
     * whose key is not a String or whose value has the wrong type, and gives empty maps when the
     * model holds none.
     */
    val analytics: AnalyticsModel
    val captions: CaptionsModel
    val cues: CuesModel
    val timeline: TimelineModel
    val mediaState: MediaState?
    val mediaTime: Double
    val mediaDuration: Double
    val contentSeekableRange: TimeRange?
    val contentIsLive: Boolean
    val contentBufferedRange: TimeRange?
    var context: Context?
    var thumbnail: Thumbnail?

    fun setup(config: PlayerConfig)
    fun setup(config: Map<String, Any?>)
    fun setupContext(context: Context)
    /**
     * Unlike the other commands, this one answers later, with a lifecycle state.
     */
    fun setPlayerMode(lifecycleEvent: PlayerLifecycleEvent): CompletableFuture<PlayerLifecycleState>
    fun sendMessageToUI(name: String, payload: Map<String, Any?>)
    fun processCommand(command: Map<String, Any?>)
    fun play(data: ContentEntryData, options: ContentEntryOptionalData)
    /**
     * Media JSON goes out as its own method: PlayerCommand.PlayByMediaJSON uses "playByMediaJSON",
     * while PlayerCommand.Play and PlayWithMap use "play".
     */
    fun play(data: MediaJSONPlayData, options: ContentEntryOptionalData)
    fun play(data: Map<String, Any?>, options: Map<String, Any?>)
    fun play(url: String, options: ContentEntryOptionalData)
    fun updateConfig(data: PlayConfig)
    fun updateConfig(data: Map<String, Any?>)
    fun enterFullscreen()
    fun exitFullscreen()
    fun enterPictureInPicture()
    fun exitPictureInPicture()
    fun pause()
    fun resume()
    /**
     * PlayerCommand.Seek runs the time through guardInfinity before putting it in the payload.
     */
    fun seek(time: Double)
    fun seekToLive()
    fun stop()
    fun destroy()
    fun setVolume(volume: Double)
    fun mute()
    fun unmute()
    /**
     * PlayerCommand.CaptionsSelectTrack sends the whole track as a map, while
     * CaptionsSelectTrackByLang sends only the language's value.
     */
    fun selectCaptionTrack(track: CCTrack)
    fun selectCaptionTrackByLang(lang: CCLang)
    fun setCaptionsEnabled(enabled: Boolean)
    fun updateCaptionSettings(settings: CCSettings)
    fun setFullscreenHandler(handler: PlayerFullscreenHandler)
    fun setAdTrackingProvider(provider: AdTrackingInfoProvider)
    /**
     * PlayerCommand.Attach sends the container wrapped by wrapIDizable, so the JS side gets a
     * reference id and not the view.
     */
    fun attach(container: ViewGroup)
    /**
     * PlayerCommand.Detach carries only the exitFullscreenOnDetach flag; PlatformHelper.detach
     * leaves fullscreen first when it is asked to.
     */
    fun detach(options: DetachOptions)
    fun isFullscreen(): Boolean
    fun getThumbnail(time: Double): Thumbnail?
}

/**
 * Asked on the main thread whenever the JS side wants to enter or leave fullscreen; returning
 * false rejects the request.
 */
interface PlayerFullscreenHandler {
    fun onFullscreenRequested(): Boolean
    fun onFullscreenExitRequested(): Boolean
}

/** Options of [Player.detach]. */
data class DetachOptions(val exitFullscreenOnDetach: Boolean = false)
