/*
 * Runs DeviceTypeDetector and FireTVAdTrackingProvider against Robolectric's shadowed system
 * services and secure settings. The detection test changes one shadow at a time, so each assertion
 * shows which check wins: the fire_tv feature beats the television UI mode, and that mode beats
 * screen size.
 */
package com.valdano.top.player.helpers

import android.app.Application
import android.app.UiModeManager
import android.content.res.Configuration
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import com.valdano.top.player.helpers.ads.AdTrackingInfo
import com.valdano.top.player.helpers.ads.FireTVAdTrackingProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DeviceAndAdTrackingTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun deviceTypeChecksFireTvThenTvThenScreenSize() {
        assertEquals(DeviceType.PHONE, DeviceTypeDetector(app).getDeviceType())
        // The television UI mode alone turns the default PHONE into ANDROID_TV.
        shadowOf(app.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        assertEquals(DeviceType.ANDROID_TV, DeviceTypeDetector(app).getDeviceType())
        // The fire_tv feature is added while the mode is still television, and FIRE_TV wins, so
        // the feature is checked before the mode.
        shadowOf(app.packageManager).setSystemFeature("amazon.hardware.fire_tv", true)
        assertEquals(DeviceType.FIRE_TV, DeviceTypeDetector(app).getDeviceType())
    }

    @Test
    @Config(qualifiers = "large")
    fun largeScreenIsATablet() {
        // The large qualifier with no TV mode gives TABLET.
        assertEquals(DeviceType.TABLET, DeviceTypeDetector(app).getDeviceType())
    }

    @Test
    fun fireTvAdTrackingComesFromSettingsAndIsLimitedWhenUnknown() {
        val resolver = app.contentResolver
        Settings.Secure.putString(resolver, "advertising_id", "ad-1")
        // With an advertising_id but no limit_ad_tracking setting, tracking counts as limited and
        // the id is left out.
        assertEquals(AdTrackingInfo(true, ""), FireTVAdTrackingProvider.getInfo(app))
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 0)
        // When limit_ad_tracking is 0, the stored id is returned and tracking is not limited.
        assertEquals(AdTrackingInfo(false, "ad-1"), FireTVAdTrackingProvider.getInfo(app))
    }
}
