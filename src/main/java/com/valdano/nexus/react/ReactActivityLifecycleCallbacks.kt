/*
 * Forwards each activity's pause, resume and destroy events to the host's React instance manager.
 * All other lifecycle callbacks go to EmptyLifecycleCallbacks through Kotlin delegation.
 */
package com.valdano.nexus.react

import android.app.Activity
import android.app.Application
import com.facebook.react.ReactNativeHost
import com.valdano.nexus.util.EmptyLifecycleCallbacks

class ReactActivityLifecycleCallbacks(reactNativeHost: ReactNativeHost) : Application.ActivityLifecycleCallbacks by EmptyLifecycleCallbacks {

    /**
     * The manager is read once, when these callbacks are built.
     */
    private val instanceManager = reactNativeHost.reactInstanceManager

    override fun onActivityPaused(activity: Activity) {
        instanceManager.onHostPause(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        instanceManager.onHostResume(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        instanceManager.onHostDestroy(activity)
    }
}
