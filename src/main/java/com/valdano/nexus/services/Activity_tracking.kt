package com.valdano.nexus.services

import android.app.Activity
import android.app.Application
import com.valdano.nexus.util.EmptyLifecycleCallbacks
import java.io.Closeable
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

private var foregroundActivity = WeakReference<Activity>(null)
private val activityConsumers = CopyOnWriteArrayList<(Activity?) -> Unit>()

private fun updateActivity(activity: Activity?) {
  foregroundActivity = WeakReference(activity)
  activityConsumers.forEach { it(activity) }
}

/**
 * Tracks the resumed activity of the application for currentActivity.
 */
fun initializeActivityTracking(application: Application) {
  application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks by EmptyLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) = updateActivity(activity)

    override fun onActivityDestroyed(activity: Activity) {
      if (foregroundActivity.get() == activity) updateActivity(null)
    }
  })
}

/**
 * Calls consumer with the foreground activity (or null) now and on each change, until closed.
 */
fun currentActivity(consumer: (Activity?) -> Unit): Closeable {
  activityConsumers.add(consumer)
  consumer(foregroundActivity.get())
  return Closeable { activityConsumers.remove(consumer) }
}
