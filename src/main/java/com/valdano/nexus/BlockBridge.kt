package com.valdano.nexus

import com.google.gson.reflect.TypeToken
import java.io.Closeable

/**
 * The channel between a native block and its JS partner. Messages travel on named channels (ids);
 * services answer requests. Payloads are decoded to the given type; untyped payloads come as Gson
 * trees (Map, List, Double, String, Boolean) with view refs resolved to NexusViewRef.
 */
public interface BlockBridge : Closeable {

    /**
     * Delivers every message on channel id until the returned Closeable is closed.
     */
    public fun <T> listen(id: String, type: TypeToken<T>, listener: (T) -> Unit): Closeable

    /**
     * Sends a ServiceRequestMessage on channel id and completes with the ServiceResponseMessage's
     * successData and failureData, or with a MESSAGE_TIMEOUT BridgeError as failure when no
     * answer comes in time. Closing the returned Closeable stops the wait.
     */
    public fun <T> invokeService(
        id: String,
        requestData: Any?,
        type: TypeToken<T>,
        completionHandler: (ServiceContext, T, Any?) -> Unit
    ): Closeable

    /**
     * Answers each ServiceRequestMessage on channel id: respond sends successData, reject sends
     * failureData, to the request's callbackId.
     */
    public fun <T> registerService(
        id: String,
        type: TypeToken<T>,
        serviceHandler: (ServiceContext, T, respond: (Any?) -> Unit, reject: (Any?) -> Unit) -> Unit
    ): Closeable

    public fun isClosed(): Boolean

    public fun listen(id: String, listener: (Any?) -> Unit): Closeable =
        listen(id, object : TypeToken<Any?>() {}, listener)

    public fun registerService(
        id: String,
        handler: (data: Any?, respond: (Any?) -> Unit, reject: (Any?) -> Unit) -> Unit
    ): Closeable = registerService(id, object : TypeToken<Any?>() {}) { _, data, respond, reject ->
        handler(data, respond, reject)
    }

    public fun invokeService(
        id: String,
        requestData: Any?,
        completion: (ServiceContext, Any?, Any?) -> Unit
    ): Closeable = invokeService(id, requestData, object : TypeToken<Any?>() {}, completion)
}
