/*
 * Obtains the advertising id and limit-ad-tracking flag through the AndroidX advertising id
 * client, blocking on its future, and returns a limited, empty-id result on any exception.
 */
package com.valdano.top.player.helpers.ads

import android.content.Context

import androidx.ads.identifier.AdvertisingIdClient
import androidx.ads.identifier.AdvertisingIdInfo

import com.google.common.util.concurrent.ListenableFuture
import com.valdano.top.std.logger.Logger
import com.valdano.top.std.logger.TOPLog

object GoogleAdTrackingProvider {

    val logger: Logger = TOPLog.getLogger("GoogleAdTrackingProvider")

    fun getInfo(context: Context): AdTrackingInfo {
        val appContext = context.applicationContext
        return try {
            val adIdInfo: ListenableFuture<AdvertisingIdInfo> =
                AdvertisingIdClient.getAdvertisingIdInfo(appContext)
            AdTrackingInfo(
                isLimitAdTrackingEnabled = adIdInfo.get().isLimitAdTrackingEnabled,
                id = adIdInfo.get().id
            )
        } catch (e: Exception) {
            logger.warning(e.toString())
            AdTrackingInfo(
                isLimitAdTrackingEnabled = true,
                id = ""
            )
        }
    }

}
