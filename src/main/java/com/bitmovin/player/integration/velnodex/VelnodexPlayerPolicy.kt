package com.bitmovin.player.integration.velnodex

import com.velnodex.admanagement.PlaybackPolicyHandler

/**
 * The session's policy handler: asks playerPolicy, and allows everything while there is none.
 */
class VelnodexPlayerPolicy(var playerPolicy: PlayerPolicy?) : PlaybackPolicyHandler {
    override fun canPause(): Boolean = playerPolicy?.canPause() ?: true

    override fun canSeek(): Boolean = playerPolicy?.canSeek() ?: true

    override fun canMute(): Boolean = playerPolicy?.canMute() ?: true

    override fun canSkip(): Int = playerPolicy?.canSkip() ?: 0

    override fun canSeekTo(seekTarget: Long): Long = playerPolicy?.canSeekTo(seekTarget) ?: seekTarget
}
