package com.bitmovin.player.integration.velnodex.config

import com.bitmovin.analytics.BitmovinAnalyticsConfig
import com.bitmovin.player.api.PlayerConfig

/**
 * Bundles player, Velnodex and optional analytics settings; analytics stays null unless given.
 */
data class BitmovinVelnodexConfiguration(
    val playerConfiguration: PlayerConfig,
    val velnodexConfiguration: VelnodexConfiguration,
    val analyticsConfiguration: BitmovinAnalyticsConfig? = null,
    val debug: Boolean = false
)
