package com.valdano.top.player.bridge

import android.os.Handler
import com.google.gson.reflect.TypeToken
import com.valdano.nexus.BlockBridge
import com.valdano.nexus.ServiceContext
import com.valdano.top.std.logger.TOPLog
import java.io.Closeable

private val logger = TOPLog.getLogger("BridgeWrapper")

/**
 * A [BlockBridge] whose traffic runs on the given handler's thread: listeners, service handlers
 * and service completions are posted there. Sending and closing go straight to the wrapped bridge.
 * What they throw is logged, so one bad message doesn't end the handler's thread.
 */
class BridgeWrapper(private val bridge: BlockBridge, private val handler: Handler) : BlockBridge {
    override fun <T> listen(id: String, type: TypeToken<T>, listener: (T) -> Unit): Closeable =
        bridge.listen(id, type) { data -> post { listener(data) } }

    override fun <T> invokeService(
        id: String,
        requestData: Any?,
        type: TypeToken<T>,
        completionHandler: (ServiceContext, T, Any?) -> Unit
    ): Closeable = bridge.invokeService(id, requestData, type) { context, data, failure ->
        post { completionHandler(context, data, failure) }
    }

    override fun <T> registerService(
        id: String,
        type: TypeToken<T>,
        serviceHandler: (ServiceContext, T, respond: (Any?) -> Unit, reject: (Any?) -> Unit) -> Unit
    ): Closeable = bridge.registerService(id, type) { context, data, respond, reject ->
        post { serviceHandler(context, data, respond, reject) }
    }

    override fun isClosed(): Boolean = bridge.isClosed()

    private fun post(block: () -> Unit) = handler.post {
        try {
            block()
        } catch (e: Exception) {
            logger.error("[BridgeWrapper] handling a message failed: $e")
        }
    }

    override fun close() = bridge.close()
}
