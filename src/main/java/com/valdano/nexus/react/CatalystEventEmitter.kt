/*
 * Sends string events to JavaScript through a Catalyst instance's device event emitter.
 * Construction fails if that module is missing, then sends any messages passed in, such as ones
 * buffered before a context existed.
 */
package com.valdano.nexus.react

import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.modules.core.DeviceEventManagerModule

private typealias RCTDeviceEventEmitter = DeviceEventManagerModule.RCTDeviceEventEmitter

/**
 * 'Injects' event strings into the JavaScript interface when instantiated.
 */
internal class CatalystEventEmitter(val catalyst: CatalystInstance, vararg initialMessages: String) {

    private val emitter: RCTDeviceEventEmitter
    init {
        emitter = catalyst.getJSModule(RCTDeviceEventEmitter::class.java) ?: throw IllegalStateException("Could not find RCTDeviceEventEmitter module!")
        emit(*initialMessages)
    }

    fun emit(vararg messages: String) {
        // The messages are posted to the native modules queue thread, so emit returns before
        // delivery. Each call sends its messages in argument order.
        catalyst.runOnNativeModulesQueueThread {
            messages.forEach { message ->
                emitter.emitCoreEvent(message)
            }
        }
    }
}
