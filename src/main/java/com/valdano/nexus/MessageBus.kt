package com.valdano.nexus

import java.io.Closeable

/**
 * The message bus is responsible all communication with the js side of
 * the bridge(s) being managed by the platform
 */
public abstract class MessageBus : Closeable {
    /**
     * Platform listener used to receive messages
     * from the js side of the bridge
     */
    public var listener: ((String, String) -> Unit)? = null

    /**
     * Used by the platform to send messages to
     * the bridge related to the given id
     */
    public abstract fun send(id: String, message: String)

    /**
     * Closes the bus and invalidates all listeners
     */
    final override fun close() {
        // This clears only the listener, and being final it cannot be overridden; messages
        // arriving afterwards reach no listener.
        listener = null
    }
}
