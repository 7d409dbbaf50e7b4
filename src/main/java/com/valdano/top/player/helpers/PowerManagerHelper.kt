/*
 * Turns the keep-screen-on window flag on or off for an Activity, switching to the UI thread first
 * because window flags are changed there.
 */
package com.valdano.top.player.helpers

import android.app.Activity
import android.util.Log
import android.view.WindowManager

class PowerManagerHelper {

    fun keepDeviceAwake(activity: Activity, keepAwake: Boolean) {
        val window = activity.window

        activity.runOnUiThread {
            if (keepAwake) {
                Log.d("[PowerManagerHelper]", "keepAwake: $keepAwake")
                // The flag only holds while this window is visible.
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                Log.d("[PowerManagerHelper]", "keepAwake: $keepAwake")
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }
}
