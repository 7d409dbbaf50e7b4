/*
 * Checks the platform that makes blocks and answers JS on the root bridge "nexus", with a TestBus
 * as the JS side. createBlock first tells JS about the block on the root bridge, then hands a
 * bridge of its own to the block's descriptor. Failures go to a callback and are also thrown. The
 * root bridge also answers requests for platform and connection info.
 */
package com.valdano.nexus

import android.app.Application
import com.valdano.nexus.blocks.TestBlock
import com.valdano.nexus.services.gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.Closeable

@RunWith(RobolectricTestRunner::class)
class NexusPlatformImplTest {
    private val application: Application = RuntimeEnvironment.getApplication()
    private val bus = TestBus()
    private val platform = NexusPlatformImpl(application, bus, application.resources)

    @Test
    fun `createBlock makes the named block on a bridge of its own and tells JS first`() {
        val block = platform.createBlock<TestBlock.Block>("TestBlock", mapOf("a" to 1))
        val id = (block.bridge as BlockBridgeImpl).id
        // The id is the block name, a dash, and a 36-character UUID string.
        assertTrue(id.matches(Regex("TestBlock-[0-9a-f-]{36}")))
        assertEquals(
            listOf("""nexus {"data":{"id":"createBlock","data":{"name":"TestBlock","id":"$id","data":{"a":1}}}}"""),
            bus.sent
        )
        bus.fromJs(id, "ping", "1")
        // A message for another bridge id doesn't reach this block, and neither does anything sent
        // after close, so only the first ping, as 1.0, is kept.
        bus.fromJs("TestBlock-other", "ping", "2")
        block.close()
        bus.fromJs(id, "ping", "3")
        assertEquals(listOf(1.0), block.pings)
    }

    @Test
    fun `createBlock reports failures to the callback and throws them`() {
        val reported = mutableListOf<Exception>()
        val unknown = runCatching { platform.createBlock<Closeable>("NoSuchBlock") { reported += it } }.exceptionOrNull()
        assertEquals("Could not find block descriptor for: NoSuchBlock", unknown?.message)
        // TestBlock's descriptor throws on data "fail"; the same exception object is both reported
        // and thrown, which the list comparison below checks.
        val failing = runCatching { platform.createBlock<Closeable>("TestBlock", "fail") { reported += it } }.exceptionOrNull()
        assertEquals(listOf(unknown, failing), reported)
        assertTrue(unknown is IllegalArgumentException && failing is IllegalStateException)
    }

    @Test
    fun `JS gets platform and connection info from the root bridge`() {
        bus.fromJs("nexus", "getPlatformInfo", """{"callbackId":"cb-1"}""")
        bus.fromJs("nexus", "getConnectionInfo", """{"callbackId":"cb-2"}""")
        val (platformInfo, connectionInfo) = bus.sent.map {
            // Each answer is "nexus " followed by JSON; stripping the prefix leaves a message
            // whose id is the callbackId and whose result sits under successData.
            val message = gson.fromJson(it.removePrefix("nexus "), Map::class.java)["data"] as Map<*, *>
            message["id"] to ((message["data"] as Map<*, *>)["successData"] as Map<*, *>)
        }
        assertEquals("cb-1", platformInfo.first)
        assertEquals(setOf("device", "application", "nexus"), platformInfo.second.keys)
        assertEquals("android", (platformInfo.second["device"] as Map<*, *>)["softwarePlatform"])
        assertEquals("cb-2", connectionInfo.first)
        assertEquals(setOf("connectionType", "bandwidthBps", "isConnectionMetered"), connectionInfo.second.keys)
    }
}
