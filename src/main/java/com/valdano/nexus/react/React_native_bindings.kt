/*
 * Connects the Nexus platform to a React Native app: doInitializeNexus stores the host in the
 * shared reactNativeHost, constructs NexusPlatform with ReactMessageBus, a view manager built over
 * idizedReferencePool and the app resources, then registers lifecycle callbacks. Two extension
 * helpers emit a "CoreEvent" string to JavaScript and run work on the native modules queue thread.
 */
package com.valdano.nexus.react

import android.app.Application
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.valdano.nexus.NexusPlatform
import com.valdano.nexus.services.idizedReferencePool
import java.io.Closeable

/**
 * Read by ReactMessageBus; touching it before doInitializeNexus runs throws
 * UninitializedPropertyAccessException.
 */
internal lateinit var reactNativeHost: ReactNativeHost
internal val viewManager = ReactViewManager(idizedReferencePool)

fun doInitializeNexus(application: Application, host: ReactNativeHost): Closeable {
  reactNativeHost = host
  NexusPlatform(application, ReactMessageBus, viewManager, application.resources)
  application.registerActivityLifecycleCallbacks(ReactActivityLifecycleCallbacks(host))
  // Closing the returned handle always throws IllegalStateException.
  return Closeable {
    throw IllegalStateException("Closure not implemented for singleton Nexus instances!")
  }
}

internal fun DeviceEventManagerModule.RCTDeviceEventEmitter.emitCoreEvent(message: String) {
  this.emit("CoreEvent", message)
}

internal fun CatalystInstance.runOnNativeModulesQueueThread(fn: () -> Unit) {
  reactQueueConfiguration.nativeModulesQueueThread.runOnQueue(fn)
}
