package com.bitmovin.player.integration.tub

/**
 * @param trapDuration Seconds around an unwatched ad break within which a seek is sent to just before the break
 * @param skipWatchedAds Whether ad breaks already watched are skipped
 */
data class TubAdPolicy(
    val trapDuration: Int,
    val skipWatchedAds: Boolean
)
