/*
 * Implements BlockBridge with no JS side: invokeService records each outgoing call in sent and
 * never answers, listen does nothing, and registerService stores handlers that request() calls as
 * JS would.
 */
package com.valdano.top.player.bridge

import com.google.gson.reflect.TypeToken
import com.valdano.nexus.BlockBridge
import com.valdano.nexus.ServiceContext
import java.io.Closeable

/** A bridge that records what native sends and lets a test play the JS side's requests. */
class RecordingBridge : BlockBridge {
    val sent = mutableListOf<Pair<String, Any?>>()
    val services = mutableMapOf<String, (ServiceContext, Any?, (Any?) -> Unit, (Any?) -> Unit) -> Unit>()

    /**
     * Listeners are never stored, so no message reaches them; the returned Closeable does nothing.
     */
    override fun <T> listen(id: String, type: TypeToken<T>, listener: (T) -> Unit) = Closeable { }

    override fun <T> invokeService(
        id: String, requestData: Any?, type: TypeToken<T>, completionHandler: (ServiceContext, T, Any?) -> Unit
    ): Closeable {
        // The completion handler is dropped, so a caller waiting on it never hears back.
        sent.add(id to requestData)
        return Closeable { }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> registerService(
        id: String, type: TypeToken<T>, serviceHandler: (ServiceContext, T, (Any?) -> Unit, (Any?) -> Unit) -> Unit
    ): Closeable {
        // The type token is ignored and the handler is stored untyped, so request() can pass any
        // data; registering an id again replaces the earlier handler.
        services[id] = serviceHandler as (ServiceContext, Any?, (Any?) -> Unit, (Any?) -> Unit) -> Unit
        return Closeable { services.remove(id) }
    }

    /** Plays a JS request to a native service; returns (success, failure). */
    fun request(id: String, data: Any?): Pair<Any?, Any?> {
        // The handler runs on the calling thread; if it answers later, for example after posting
        // to another thread, the returned pair is still (null, null).
        var answer: Pair<Any?, Any?> = null to null
        services.getValue(id)(ServiceContext(id), data, { answer = it to null }, { answer = null to it })
        return answer
    }

    override fun isClosed() = false
    override fun close() {}
}
