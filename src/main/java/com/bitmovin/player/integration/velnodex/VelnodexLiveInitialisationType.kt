package com.bitmovin.player.integration.velnodex

/**
 * How a live session is set up: through the ad server's proxy or directly by the session.
 */
enum class VelnodexLiveInitialisationType {
    PROXY,
    DIRECT
}
