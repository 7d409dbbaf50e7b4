/*
 * Carries one bridge's traffic over the MessageBus. send serializes and posts messages under the
 * bridge id, and receive parses each incoming message and hands its payload to the listeners on
 * its channel. Listens, services and service calls all subscribe to channels. A service call
 * listens on a fresh callbackId for a single answer and arms a main-looper timeout. After close,
 * sends and subscribes are reported to onError and do nothing.
 */
package com.valdano.nexus

import android.os.Handler
import android.os.Looper
import com.google.gson.reflect.TypeToken
import java.io.Closeable
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A service call with no answer within 30 seconds completes with MESSAGE_TIMEOUT.
 */
internal const val SERVICE_TIMEOUT_MS = 30_000L

/**
 * The bridge of one block (or the platform's root bridge) over the platform's MessageBus. Every
 * bus message for this bridge's id is one serialized MessageDetails(channel, payload). Failures
 * that have no caller to go to are handed to onError.
 */
internal class BlockBridgeImpl(
    val id: String,
    private val messageBus: MessageBus,
    private val serializer: Serializer,
    private val onError: (Exception) -> Unit,
    private val onClose: (BlockBridgeImpl) -> Unit = {}
) : BlockBridge {

    // Copy-on-write lists let receive keep iterating while a listener closes its own subscription,
    // as the invokeService answer handler does.
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<(Any?) -> Unit>>()
    // Posts to the main thread; close drops every pending timeout in one call by passing a null
    // token.
    private val timeouts = Handler(Looper.getMainLooper())

    // Volatile so that a close on one thread is seen by sends and subscribes on another.
    @Volatile
    private var closed = false

    override fun isClosed(): Boolean = closed

    override fun close() {
        // Set first, so that onClose and anything after it see the bridge as closed.
        closed = true
        // Drops every subscription, so answers that arrive after close reach no one.
        listeners.clear()
        timeouts.removeCallbacksAndMessages(null)
        onClose(this)
    }

    /**
     * Called by the platform with each bus message for this bridge.
     */
    fun receive(message: String) {
        // A message that can't be parsed or has no channel id goes to onError and is dropped.
        val details = try {
            // A message without a channel can't be read either.
            serializer.deserialize<MessageDetails>(message, MessageDetails::class.java).also { requireNotNull(it.id) }
        } catch (e: Exception) {
            onError(processingError(e, message))
            return
        }
        // Messages on channels with no listener are ignored. One listener throwing does not stop
        // the others.
        listeners[details.id]?.forEach { listener ->
            try {
                listener(details.data)
            } catch (e: Exception) {
                onError(listenerError(e, details))
            }
        }
    }

    fun send(channel: String, data: Any?) = send(MessageDetails(channel, data))

    private fun send(details: MessageDetails) {
        // Reported, not thrown, so the caller gets no signal.
        if (closed) return onError(sendOnClosedError(details))
        val message = try {
            serializer.serialize(details)
        } catch (e: Exception) {
            return onError(processingError(e, details))
        }
        messageBus.send(id, message)
    }

    private fun subscribe(channel: String, listener: (Any?) -> Unit): Closeable {
        if (closed) {
            onError(listenOnClosedError(channel))
            return Closeable { }
        }
        // computeIfAbsent makes concurrent first subscribers to a channel share one list.
        listeners.computeIfAbsent(channel) { CopyOnWriteArrayList() }.add(listener)
        // Removes only this listener; the channel's empty list stays in the map.
        return Closeable { listeners[channel]?.remove(listener) }
    }

    // Payloads arrive as Gson trees; a typed listener gets the tree read again as its type.
    @Suppress("UNCHECKED_CAST")
    private fun <T> decode(data: Any?, type: TypeToken<T>): T = resolveViewRefs(
        if (type.rawType == Any::class.java) data
        else serializer.deserialize<T>(serializer.serialize(data), type.type)
    ) as T

    override fun <T> listen(id: String, type: TypeToken<T>, listener: (T) -> Unit): Closeable =
        subscribe(id) { listener(decode(it, type)) }

    override fun <T> registerService(
        id: String,
        type: TypeToken<T>,
        serviceHandler: (ServiceContext, T, respond: (Any?) -> Unit, reject: (Any?) -> Unit) -> Unit
    ): Closeable = subscribe(id) {
        // The request envelope is decoded untyped, so callbackId survives, and only its data is
        // decoded to T.
        val request = decode(it, object : TypeToken<ServiceRequestMessage<Any?>>() {})
        serviceHandler(
            ServiceContext(id),
            decode(request.data, type),
            { success -> send(request.callbackId, ServiceResponseMessage(success, null)) },
            { failure -> send(request.callbackId, ServiceResponseMessage(null, failure)) }
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> invokeService(
        id: String,
        requestData: Any?,
        type: TypeToken<T>,
        completionHandler: (ServiceContext, T, Any?) -> Unit
    ): Closeable {
        val context = ServiceContext(id)
        // The service id plus a random UUID gives each call its own answer channel, even for
        // concurrent calls to one service.
        val details = MessageDetails(id, ServiceRequestMessage(requestData, "$id:${UUID.randomUUID()}"))
        if (closed) {
            // Runs the handler at once with a null result and a BRIDGE_CLOSED error; nothing is
            // sent.
            completionHandler(context, null as T, sendOnClosedError(details))
            return Closeable { }
        }
        // lateinit because the answer listener must close its own subscription.
        lateinit var waiting: Closeable
        // The answer (bus thread) and the timeout (main thread) may race: only the first completes.
        val done = AtomicBoolean()
        val timeout = Runnable {
            waiting.close()
            if (!done.compareAndSet(false, true)) return@Runnable
            try {
                completionHandler(context, null as T, BridgeError(BridgeError.Type.MESSAGE_TIMEOUT, null, details))
            } catch (e: Exception) {
                onError(listenerError(e, details))
            }
        }
        waiting = subscribe((details.data as ServiceRequestMessage<*>).callbackId) {
            waiting.close()
            timeouts.removeCallbacks(timeout)
            if (!done.compareAndSet(false, true)) return@subscribe
            val response = decode(it, object : TypeToken<ServiceResponseMessage<Any?>>() {})
            completionHandler(context, decode(response.successData, type), response.failureData)
        }
        // The timeout is armed and the answer channel subscribed before sending, so a fast answer
        // can't be missed.
        timeouts.postDelayed(timeout, SERVICE_TIMEOUT_MS)
        send(details)
        // Cancelling stops the wait without ever calling the handler.
        return Closeable {
            waiting.close()
            timeouts.removeCallbacks(timeout)
        }
    }
}
