package com.bitmovin.player.integration.velnodex

/**
 * What the player may do around ads; seek targets are in seconds.
 */
interface PlayerPolicy {
    fun canPause(): Boolean
    fun canSeek(): Boolean
    fun canMute(): Boolean
    fun canSkip(): Int
    fun canSeekTo(seekTarget: Long): Long
}
