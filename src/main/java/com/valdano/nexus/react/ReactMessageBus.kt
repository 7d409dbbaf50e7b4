/*
 * Sends each message to JavaScript as the id, a space, then the message. Any failure while
 * creating its emitter is rethrown, asking for initializeNexus first.
 */
package com.valdano.nexus.react

import com.valdano.nexus.MessageBus
import com.valdano.nexus.util.OpenForTesting

@OpenForTesting
object ReactMessageBus: MessageBus() {
    private val emitter = try {
        ContextObservingEmitter(reactNativeHost.reactInstanceManager)
    } catch (e: Exception) {
        throw Exception("Tried to use ReactMessageBus before call to initializeNexus()!", e)
    }

    override fun send(id: String, message: String) = emitter.emit("$id $message")
}
