package com.valdano.nexus.blocks

import com.valdano.nexus.BlockBridge
import com.valdano.nexus.BlockDescriptor
import java.io.Closeable

/** A test-only block maker: its block keeps what JS sends on "ping" and fails on data "fail". */
object TestBlock : BlockDescriptor<TestBlock.Block> {
    class Block(val bridge: BlockBridge) : Closeable {
        val pings = mutableListOf<Any?>()

        init {
            bridge.listen("ping") { pings += it }
        }

        override fun close() = bridge.close()
    }

    override fun create(bridge: BlockBridge, data: Any?): Block =
        if (data == "fail") throw IllegalStateException("no block today") else Block(bridge)
}
