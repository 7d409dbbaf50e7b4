package com.valdano.nexus.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.io.Closeable
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Marks a class that tests may subclass.
 */
@Target(AnnotationTarget.CLASS)
annotation class OpenForTesting

/**
 * ConcurrentHashMap.compute under the map's lock, for Android releases before API 24; it may be
 * nested, also for the same key (the lock is reentrant). A null result removes the key.
 */
fun <K : Any, V : Any> ConcurrentHashMap<K, V>.computeSafe(key: K, remapping: (K, V?) -> V?): V? =
  synchronized(this) {
    remapping(key, get(key)).also { if (it == null) remove(key) else put(key, it) }
  }

/**
 * Closes everything added to it.
 */
class CompositeCloseable : Closeable {
  private val closeables = mutableListOf<Closeable>()

  @Synchronized
  fun add(closeable: Closeable) {
    closeables.add(closeable)
  }

  @Synchronized
  override fun close() {
    closeables.forEach { it.close() }
    closeables.clear()
  }
}

/**
 * Gives each object an Int id and hands the object back by that id while it is alive elsewhere.
 */
class WeakCache {
  private val ids = WeakHashMap<Any, Int>()
  private val objects = HashMap<Int, WeakReference<Any>>()
  private var nextId = 1

  @Synchronized
  fun put(value: Any): Int = ids.getOrPut(value) {
    objects.values.removeAll { it.get() == null }
    nextId++.also { objects[it] = WeakReference(value) }
  }

  @Synchronized
  fun get(id: Int): Any? = objects[id]?.get()
}

object EmptyLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
  override fun onActivityStarted(activity: Activity) {}
  override fun onActivityResumed(activity: Activity) {}
  override fun onActivityPaused(activity: Activity) {}
  override fun onActivityStopped(activity: Activity) {}
  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
  override fun onActivityDestroyed(activity: Activity) {}
}
