package com.bitmovin.player.integration.openmeasurement

import android.content.Context
import android.view.ViewGroup
import com.bitmovin.player.integration.tub.Tub

/**
 * @param partner The partner name given to the measurement SDK
 * @param player The player whose ads are measured
 * @param playerView The view the ads play in
 */
data class OMAnalyticsConfiguration(
    val context: Context,
    val partner: String,
    val player: Tub,
    val playerView: ViewGroup?,
    val debug: Boolean = false
)
