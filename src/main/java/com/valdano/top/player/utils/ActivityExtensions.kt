/*
 * Toggles a window between immersive fullscreen and normal layout with visible status and
 * navigation bars. It uses WindowInsetsController on Android 11 (R) and newer, and the deprecated
 * systemUiVisibility flags below it. Both public functions post their work to the decor view, so
 * the change runs on a later pass of its message queue, not during the call.
 */
package com.valdano.top.player.utils

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController

fun Window.setOffFullscreen() {
    decorView.post {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.setDecorFitsSystemWindows(true)
            // If insetsController is null, the bars are not shown.
            this.insetsController?.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
        } else {
            setOffFullscreen(decorView)
        }
    }
}

@Suppress("DEPRECATION")
private fun setOffFullscreen(view: View) {
    // Setting 0 clears every visibility flag, which undoes all the flags that setFullscreen sets.
    view.systemUiVisibility = 0
}

fun Window.setFullscreen() {
    decorView.post {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.setDecorFitsSystemWindows(false)
            this.insetsController?.also {
                // Hidden bars come back for a moment on an edge swipe, then hide again.
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            }
        } else {
            setFullscreen(decorView)
        }
    }
}

@Suppress("DEPRECATION")
private fun setFullscreen(view: View) {
    view.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN)
}
