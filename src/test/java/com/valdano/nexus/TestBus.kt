package com.valdano.nexus

import com.valdano.nexus.services.GsonSerializer

/** A MessageBus whose JS side is the test: it keeps what native sends. */
class TestBus : MessageBus() {
    val sent = mutableListOf<String>()

    override fun send(id: String, message: String) {
        sent += "$id $message"
    }

    /** JS sending [json] on channel [channel] of bridge [id]. */
    fun fromJs(id: String, channel: String, json: String) =
        listener!!(id, """{"data":{"id":"$channel","data":$json}}""")
}

internal fun testBridge(bus: TestBus, errors: MutableList<Exception> = mutableListOf()) =
    BlockBridgeImpl("block-1", bus, GsonSerializer, { errors += it }).also { bridge ->
        bus.listener = { id, message -> if (id == bridge.id) bridge.receive(message) }
    }
