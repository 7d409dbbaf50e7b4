/*
 * Holds Velnodex connection settings; each of the four timeouts defaults to 25000, the live
 * initialisation type to DIRECT, and the user agent to null.
 */
package com.bitmovin.player.integration.velnodex.config

import com.bitmovin.player.integration.velnodex.VelnodexLiveInitialisationType

data class VelnodexConfiguration(
    val userAgent: String? = null,
    val readTimeout: Int = 25000,
    val connectTimeout: Int = 25000,
    val requestTimeout: Int = 25000,
    val resourceTimeout: Int = 25000,
    val liveInitialisationType: VelnodexLiveInitialisationType = VelnodexLiveInitialisationType.DIRECT,
    val debug: Boolean = false
)
