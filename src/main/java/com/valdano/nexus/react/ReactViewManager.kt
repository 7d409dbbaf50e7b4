/*
 * Acts as a React Native view manager that creates frame containers, links each one to a string
 * ref for callers waiting on it, and fills it with a view looked up by integer ID in a weak cache.
 * observeViewRef registers a one-shot observer under a ref and, if a container is already
 * recorded, posts delivery to the main thread. setViewRef records the container and hands it to
 * every observer waiting on that ref. Both paths change observerMap inside a computeSafe call on
 * viewMap for the same ref. An observer drops out of its list after consuming, or when the caller
 * closes it.
 */
package com.valdano.nexus.react

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.valdano.nexus.ViewManager
import com.valdano.nexus.initializeViewManager
import com.valdano.nexus.util.LogLevel
import com.valdano.nexus.util.WeakCache
import com.valdano.nexus.util.computeSafe
import com.valdano.nexus.util.minimumLogLevel
import com.valdano.nexus.util.tagFor
import java.io.Closeable
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.io.use

class ReactViewManager(
  private val referenceCache: WeakCache
) : ViewGroupManager<FrameLayout>(), ViewManager {

  /**
   * Containers are held weakly, so an entry does not keep a removed container alive.
   */
  private val viewMap = ConcurrentHashMap<String, WeakReference<FrameLayout>>()
  /**
   * Observers still waiting on each ref; closing an observer removes it but leaves the list in
   * place, even when empty.
   */
  private val observerMap = ConcurrentHashMap<String, MutableList<ClosingObserver>>()
  private val mainHandler: Handler by lazy {
    Handler(Looper.getMainLooper())
  }

  init {
    initializeViewManager(this)
  }

  override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = NexusContainer(reactContext)

  override fun observeViewRef(
    viewRef: String,
    consumer: (FrameLayout) -> Unit
  ): Closeable {
    val observer = ClosingObserver(viewRef, consumer)
    viewMap.computeSafe(viewRef) { _, ref ->
      observerMap.computeSafe(viewRef) { _, observers ->
        if (observers != null) {
          observers.add(observer); observers
        } else mutableListOf(observer)
      }
      // A view already registered for this ref is delivered right away on the main thread
      if (ref != null) mainHandler.post { ref.get()?.let(observer::consume) }
      // Returning the existing reference leaves the recorded container for this ref unchanged.
      ref
    }
    return observer
  }

  private fun <K, V> Map<K, V>.performNotNull(key: K?, action: Map<K, V>.(K) -> Map<K, V>?): Map<K, V> =
    key?.let { action(it) } ?: this

  @ReactProp(name = "viewRef")
  fun setViewRef(view: FrameLayout, viewRef: String?) {
    LogLevel.Info { "Captured React Native view with 'viewRef' property: $viewRef" }
    // The tag holds the last ref applied, so setting the same ref again does not notify observers
    // a second time.
    if ((view.tag as String?) == viewRef) return
    else view.tag = viewRef
    // A null ref clears the tag and records nothing.
    if (viewRef == null) return
    viewMap.computeSafe(viewRef) { _, _ ->
      observerMap.computeSafe(viewRef) { _, observers ->
        observers?.apply {
          // Each observer removes itself from this list when it consumes, so iterate over a copy
          toList().forEach { observer -> observer.consume(view) }
        }
      }
      // The container is stored weakly and replaces any container recorded earlier for this ref.
      WeakReference(view)
    }
  }


  @ReactProp(name = "viewID")
  fun setViewID(nexusView: FrameLayout, viewID: Int?) {
    if (viewID == null) return

    LogLevel.Debug { "Setting View to ID $viewID"}
    // A cached value that is not a View is treated the same as a missing one.
    val view = referenceCache.get(viewID) as? View
    if (view == null) {
      LogLevel.Debug { "View was not in cache!" }
      // An unknown ID empties the container, so it never shows a stale view.
      nexusView.removeAllViews()
      return
    } else {
      LogLevel.Debug { "Found view in cache" }
    }

    val childCount = nexusView.childCount
    // Only the first child is compared: if child 0 is already this view, nothing changes;
    // otherwise all children are removed first.
    if (childCount != 0 && nexusView.getChildAt(0) == view) {
      LogLevel.Debug { "Already showing this view!" }
      return;
    }
    if (childCount != 0) {
      LogLevel.Debug { "Removing old views." }
      nexusView.removeAllViews()
    }
    LogLevel.Debug { "Adding view. " +
        "${view.measuredHeight}x${view.measuredWidth}, " +
        "p: ${nexusView.height}x${nexusView.width}"
    }
    nexusView.addView(view)
  }

  override fun getName() = "__NexusView"

  /**
   * Returning true tells React Native not to lay out this container's children itself.
   */
  override fun needsCustomLayoutForChildren() = true

  // Logs the message when this level is at or above the minimum log level
  private inline operator fun LogLevel.invoke(message: () -> Any?) {
    if (this < minimumLogLevel) return
    val msg = message()
    val tag = tagFor(this@ReactViewManager)
    try {
      if (msg is Throwable) {
        exceptionLogger(tag, msg.message ?: "", msg)
      } else if (msg !is Unit && msg != null) {
        logger(tag, msg.toString())
      }
      // At Warn and above, a plain message also gets a verbose stack trace showing where it was
      // logged.
      if (this >= LogLevel.Warn && msg !is Throwable) {
        Log.v(tag, "Stack trace for prior call", RuntimeException())
      }
    } catch (e: Exception) {
      // Only exceptions are caught here, so a failure while building or writing a log message does
      // not reach the caller.
      Log.e(tag, "Failure processing log message", e)
    }
  }

  // Hands a view to the delegate, then unregisters itself
  private inner class ClosingObserver(
    private val viewRef: String,
    private val delegate: (FrameLayout) -> Unit
  ) : Closeable {

    /**
     * use closes the observer after the delegate runs, even if the delegate throws, so each
     * observer consumes once.
     */
    fun consume(view: FrameLayout) = use { delegate(view) }

    override fun close() {
      observerMap.computeSafe(viewRef) { _, observers ->
        observers?.apply { remove(this@ClosingObserver) }
      }
    }
  }

}
