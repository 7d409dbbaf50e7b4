/*
 * Defines the operations a playback engine offers the player: loading content for a playlist item,
 * transport and seek control, picture-in-picture, caption styling and selection, DRM tokens, media
 * profiles and thumbnails.
 */
package com.valdano.top.player.videoEngine

import com.bitmovin.android.exoplayer2.ui.CaptionStyleCompat
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.valdano.top.player.cms.ContentEntryFileData
import com.valdano.top.player.common.PlaylistItem
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.config.PlayerFriendlyObstruction

interface VideoEngine {
    /**
     * The config parameter defaults to a new PlayConfig, so callers can start playback without
     * supplying one.
     */
    fun play(data: ContentEntryFileData,
             playlistItem: PlaylistItem,
             config: PlayConfig = PlayConfig())

    fun stop()

    fun pause()

    fun resume()

    fun enterPictureInPicture()

    fun exitPictureInPicture()

    fun adClicked()

    fun seekToLive()

    fun setPlaybackSpeed(playbackSpeed: Double)

    fun updateConfig(config: PlayConfig, dict: Map<String, Any?>)
    fun setInternalFriendlyObstructions(friendlyObstructions: List<PlayerFriendlyObstruction>)
    /**
     * The nullable return lets an implementation report that no thumbnail exists for the given
     * time.
     */
    fun getThumbnail(time: Double): Thumbnail?
    fun setStyle(styles: CaptionStyleCompat, fontSize: Int)
    fun selectCaptionTrack(trackId: String)
    fun deselectCaptionTrack(trackId: String)
    fun applyDRMToken(id: String, token: String)

    fun seek(time: Double)

    fun setMediaProfile(mediaProfileId: String)

    fun destroy()
}
