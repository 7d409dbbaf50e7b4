package com.valdano.top.player.helpers.ads

/** Given by the app to tell the player the device's advertising id and limit-ad-tracking choice. */
interface AdTrackingInfoProvider {
    fun info(): AdTrackingInfo?
}
