package com.bitmovin.player.integration.tub

import android.content.Context
import android.view.ViewGroup
import com.bitmovin.player.integration.velnodex.config.BitmovinVelnodexConfiguration

/**
 * Configuration used in integration throughout the Player's lifecycle
 *
 * @param context The Android [android.content.Context].
 * @param bitmovinVelnodexConfiguration [BitmovinVelnodexConfiguration] object with the Velnodex configuration.
 * @param isDebug Debug flag
 * @param customAdInterruptCutoff Ad interrupt cutoff time
 * @param customAdInterruptHandler Flag for a custom ad interrupt handler
 * @param suppressAnalytics Flag used to determine whether analytics should be suppressed
 * @param playerView The player's view
 */
data class TubConfiguration(
    val context: Context,
    val bitmovinVelnodexConfiguration: BitmovinVelnodexConfiguration,
    val isDebug: Boolean = false,
    val customAdInterruptCutoff: Long = 2000,
    val customAdInterruptHandler: Boolean = false,
    val suppressAnalytics: Boolean? = null,
    var playerView: ViewGroup? = null
)
