/*
 * Pairs a nullable advertising id with the user's limit-ad-tracking choice.
 */
package com.valdano.top.player.helpers.ads

data class AdTrackingInfo(
    val  isLimitAdTrackingEnabled: Boolean,
    val id: String?
)
