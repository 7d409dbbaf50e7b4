/*
 * Reads the Fire TV advertising id and limit-ad-tracking flag from secure system settings, and
 * returns a limited, empty-id result if either read throws.
 */
package com.valdano.top.player.helpers.ads

import android.content.Context
import android.provider.Settings

import com.valdano.top.std.logger.Logger
import com.valdano.top.std.logger.TOPLog

object FireTVAdTrackingProvider {
    val logger: Logger = TOPLog.getLogger("FireTVAdTrackingProvider")

    fun getInfo(context: Context): AdTrackingInfo {
        return try {
            AdTrackingInfo(
                id = getId(context = context),
                isLimitAdTrackingEnabled = isLimitAdTrackingEnabled(context = context)
            )
        } catch (e: Exception) {
            // The fallback treats tracking as limited, so an unreadable setting never reports
            // tracking as allowed.
            logger.warning(e.toString())

            AdTrackingInfo(
                id = "",
                isLimitAdTrackingEnabled = true
            )
        }
    }

    private fun getId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, "advertising_id")
    }

    // A non-zero "limit_ad_tracking" value means the user has limited ad tracking
    private fun isLimitAdTrackingEnabled(context: Context): Boolean {
        // Without a default value, getInt throws SettingNotFoundException when the setting is
        // absent, which getInfo catches.
        return Settings.Secure.getInt(context.contentResolver, "limit_ad_tracking") != 0
    }
}
