package com.valdano.nexus

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.valdano.nexus.services.GsonSerializer
import com.valdano.nexus.services.getConnectionInfo
import com.valdano.nexus.services.getPlatformInfo
import com.valdano.nexus.util.tagFor
import java.io.Closeable
import java.util.concurrent.ConcurrentHashMap

/**
 * The id of the platform's own bridge: it serves getPlatformInfo and getConnectionInfo and tells
 * the JS side about each block created ("createBlock").
 */
internal const val ROOT_BRIDGE_ID = "nexus"

internal class NexusPlatformImpl(
    application: Application,
    private val messageBus: MessageBus,
    resources: Resources
) : NexusPlatform {

    override val applicationContext: Context = application.applicationContext

    private val bridges = ConcurrentHashMap<String, BlockBridgeImpl>()
    private val logError: (Exception) -> Unit = { Log.e(tagFor(this), "Bridge error", it) }
    private val root = bridge(ROOT_BRIDGE_ID, logError)

    init {
        // Each (id, message) from the JS side goes to the bridge with that id.
        messageBus.listener = { id, message -> bridges[id]?.receive(message) }
        root.registerService("getPlatformInfo") { _, respond, _ -> respond(getPlatformInfo(applicationContext)) }
        root.registerService("getConnectionInfo") { _, respond, _ -> respond(getConnectionInfo(applicationContext)) }
    }

    private fun bridge(id: String, onError: (Exception) -> Unit) =
        BlockBridgeImpl(id, messageBus, GsonSerializer, onError) { bridges.remove(it.id) }
            .also { bridges[id] = it }

    @Suppress("UNCHECKED_CAST")
    override fun <B : Closeable> createBlock(
        blockName: String,
        data: Any?,
        callback: ((Exception) -> Unit)?
    ): B {
        var bridge: BlockBridgeImpl? = null
        try {
            val descriptor = findDescriptorByName(blockName)
            bridge = bridge(generateBridgeId(blockName), callback ?: logError)
            // The JS side makes the block's partner before the block's first message arrives.
            root.send("createBlock", mapOf("name" to blockName, "id" to bridge.id, "data" to data))
            return descriptor.create(bridge, data) as B
        } catch (e: Exception) {
            bridge?.close()
            callback?.invoke(e)
            throw e
        }
    }
}
