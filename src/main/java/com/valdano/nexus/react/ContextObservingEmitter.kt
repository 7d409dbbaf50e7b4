package com.valdano.nexus.react

import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import java.util.concurrent.LinkedBlockingQueue

/**
 * Wrapper that stores messages until the first context is emitted.
 */
class ContextObservingEmitter(private val instanceManager: ReactInstanceManager) {
    private var reactEmitter: CatalystEventEmitter? = null
    private val pending = LinkedBlockingQueue<String>()

    private object Mutex

    init {
        val updateEmitter: (context: ReactContext) -> Unit = { ctx ->
            synchronized(Mutex) {
                val drained = mutableListOf<String>()
                // The queue is drained under the lock, so each waiting message is handed to
                // exactly one emitter.
                pending.drainTo(drained)
                reactEmitter = CatalystEventEmitter(ctx.catalystInstance, *drained.toTypedArray())
            }
        }


        // This covers a context that already exists. The listener covers later ones, and each new
        // context replaces the emitter.
        instanceManager.currentReactContext?.let { updateEmitter(it) }
        instanceManager.addReactInstanceEventListener { updateEmitter(it) }
    }


    fun emit(message: String) {

        // if the context went away, avoid attempting to use the now-destroyed emitter
        if (instanceManager.currentReactContext == null) {
            synchronized(Mutex) {
                // Checked again under the lock so that a context arriving at the same moment is
                // not cleared.
                if (instanceManager.currentReactContext == null) {
                    reactEmitter = null
                }
            }
        }

        // With no emitter, the message waits in pending until the next context starts. Under the
        // lock, so a context arriving meanwhile drains it or is already the emitter.
        synchronized(Mutex) { reactEmitter?.emit(message) ?: pending.add(message) }
    }
}
