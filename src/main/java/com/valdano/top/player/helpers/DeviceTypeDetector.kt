/*
 * Classifies the running device as Fire TV, Android TV, tablet or phone from the Application's
 * system features, UI mode and screen configuration. Nothing is cached, so each getDeviceType call
 * queries the system again.
 */
package com.valdano.top.player.helpers

import android.annotation.SuppressLint
import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE
import com.valdano.top.player.helpers.DeviceType.ANDROID_TV
import com.valdano.top.player.helpers.DeviceType.FIRE_TV
import com.valdano.top.player.helpers.DeviceType.PHONE
import com.valdano.top.player.helpers.DeviceType.TABLET

class DeviceTypeDetector(private val application: Application) {

    companion object {
        private const val AMAZON_FEATURE_FIRE_TV = "amazon.hardware.fire_tv"
    }

    fun getDeviceType(): DeviceType {
        // Order sets priority: the first matching check wins, so a television that also reports a
        // large layout becomes ANDROID_TV, and PHONE is only the fallback.
        return when {
            isFireTv() -> {
                FIRE_TV
            }
            isAndroidTv() -> {
                ANDROID_TV
            }
            isTablet() -> {
                TABLET
            }
            else -> {
                PHONE
            }
        }
    }

    private fun isFireTv() = application.packageManager.hasSystemFeature(AMAZON_FEATURE_FIRE_TV)

    @SuppressLint("SwitchIntDef")
    private fun isAndroidTv(): Boolean {
        val uiModeManager =
            application.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION)
    }

    private fun isTablet() =
        application.resources.configuration.isLayoutSizeAtLeast(SCREENLAYOUT_SIZE_LARGE)

}
