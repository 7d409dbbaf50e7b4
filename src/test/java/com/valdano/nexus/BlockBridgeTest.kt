/*
 * Checks the block bridge against a TestBus whose JS side is the test: fromJs wraps a payload as a
 * message on one channel of bridge "block-1", and each thing native sends lands in bus.sent as "id
 * json". It covers listeners, services that native answers, services native invokes on JS, the
 * request timeout, closing, and error reporting. Errors the bridge passes to its error callback
 * are collected in errors. Time-based behaviour runs on the Robolectric main looper, which idle
 * advances.
 */
package com.valdano.nexus

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BlockBridgeTest {
    private val bus = TestBus()
    /**
     * Collects, in order, each exception the bridge reports through its error callback.
     */
    private val errors = mutableListOf<Exception>()
    private val bridge = testBridge(bus, errors)

    @Test
    fun `listen delivers every message on its channel until closed`() {
        val got = mutableListOf<Any?>()
        val closeable = bridge.listen("event:received") { got += it }
        bus.fromJs("block-1", "event:received", """{"n":1}""")
        bus.fromJs("block-1", "other", "2")
        bus.fromJs("block-1", "event:received", "[true]")
        closeable.close()
        bus.fromJs("block-1", "event:received", "3")
        // Untyped JSON numbers arrive as Double, so {"n":1} becomes 1.0; the "other" message and
        // the message sent after close are both absent.
        assertEquals(listOf(mapOf("n" to 1.0), listOf(true)), got)
    }

    @Test
    fun `a typed listener gets its type`() {
        var got: List<Int>? = null
        // The type argument makes the payload decode as List<Int>, so [1,2] equals listOf(1, 2)
        // rather than a list of doubles.
        bridge.listen<List<Int>>("numbers") { got = it }
        bus.fromJs("block-1", "numbers", "[1,2]")
        assertEquals(listOf(1, 2), got)
    }

    @Test
    fun `a service answers each request to its callbackId`() {
        bridge.registerService("double") { data, respond, reject ->
            if (data is Double) respond(data * 2) else reject("not a number")
        }
        // A request carries its payload under "data" and the id to answer under "callbackId"; the
        // answer goes back on that id, with successData for respond and failureData for reject, so
        // 21 comes back as 42.0.
        bus.fromJs("block-1", "double", """{"data":21,"callbackId":"cb-1"}""")
        bus.fromJs("block-1", "double", """{"data":"x","callbackId":"cb-2"}""")
        assertEquals(
            listOf(
                """block-1 {"data":{"id":"cb-1","data":{"successData":42.0}}}""",
                """block-1 {"data":{"id":"cb-2","data":{"failureData":"not a number"}}}"""
            ),
            bus.sent
        )
    }

    @Test
    fun `invokeService completes with the answer`() {
        var result: Pair<Any?, Any?>? = null
        bridge.invokeService("destroy", mapOf("now" to true)) { context, success, failure ->
            assertEquals("destroy", context.serviceName)
            result = success to failure
        }
        // The request goes out on the service's channel with a callbackId the bridge makes up; the
        // capture group pulls it out so JS can answer on a channel of that name.
        val request = Regex("""block-1 \{"data":\{"id":"destroy","data":\{"data":\{"now":true},"callbackId":"(.+)"}}}""")
            .matchEntire(bus.sent.single())!!
        bus.fromJs("block-1", request.groupValues[1], """{"successData":"done"}""")
        assertEquals("done" to null, result)
        // Running past the timeout checks that a request already answered is not failed later.
        idle(SERVICE_TIMEOUT_MS)
        assertEquals("done" to null, result)
    }

    @Test
    fun `invokeService fails with MESSAGE_TIMEOUT when no answer comes, and not once closed`() {
        var failure: Any? = null
        bridge.invokeService("slow", null) { _, _, fail -> failure = fail }
        var closedFailure: Any? = null
        // Closing the returned handle before the timeout cancels the request, so its callback is
        // never called.
        bridge.invokeService("slow", null) { _, _, fail -> closedFailure = fail }.close()
        // The timeout fires at exactly SERVICE_TIMEOUT_MS: one millisecond short, nothing has
        // happened, and the next millisecond fails the request.
        idle(SERVICE_TIMEOUT_MS - 1)
        assertEquals(null, failure)
        idle(1)
        assertEquals(BridgeError.Type.MESSAGE_TIMEOUT, (failure as BridgeError).type)
        assertEquals(null, closedFailure)
    }

    @Test
    fun `a closed bridge reports BRIDGE_CLOSED for listen, invoke and answers`() {
        lateinit var respond: (Any?) -> Unit
        bridge.registerService("later") { _, ok, _ -> respond = ok }
        bus.fromJs("block-1", "later", """{"callbackId":"cb-1"}""")
        bridge.close()
        assertTrue(bridge.isClosed())
        // Responding after close sends nothing; the bridge reports BRIDGE_CLOSED with the
        // callbackId and the response it would have sent.
        respond("late")
        bridge.listen("event") { }
        var failure: Any? = null
        // invokeService on a closed bridge fails through its own callback rather than the error
        // callback, so errors holds only the two entries checked below.
        bridge.invokeService("destroy", null) { _, _, fail -> failure = fail }

        assertEquals(emptyList<String>(), bus.sent)
        assertEquals(BridgeError.Type.BRIDGE_CLOSED, (failure as BridgeError).type)
        assertEquals(listOf(BridgeError.Type.BRIDGE_CLOSED, BridgeError.Type.BRIDGE_CLOSED), errors.map { (it as BridgeError).type })
        assertEquals(MessageDetails("cb-1", ServiceResponseMessage("late", null)), (errors[0] as BridgeError).data)
        assertEquals("event", (errors[1] as BridgeError).data)
    }

    @Test
    fun `a listener that throws is reported and the others still get the message`() {
        var got: Any? = null
        bridge.listen("event") { throw IllegalStateException("boom") }
        bridge.listen("event") { got = it }
        bus.fromJs("block-1", "event", "1")
        // A raw message that isn't JSON skips fromJs's wrapping and is reported as a second
        // PROCESSING_ERROR.
        bus.listener!!("block-1", "not json")
        assertEquals(1.0, got)
        val error = errors[0] as BridgeError
        assertEquals(BridgeError.Type.PROCESSING_ERROR, error.type)
        // The error's data names the channel and the payload being handled, and its cause is the
        // listener's own exception.
        assertEquals(MessageDetails("event", 1.0), error.data)
        assertEquals("boom", error.cause?.message)
        assertEquals(BridgeError.Type.PROCESSING_ERROR, (errors[1] as BridgeError).type)
    }

    @Test
    fun `view refs in a payload become NexusViewRefs`() {
        var got: Any? = null
        bridge.listen("setup") { got = it }
        val ref = """{"__class":"com.valdano.nexus.NexusViewRef","viewRef":"v1"}"""
        // Only objects whose "__class" names NexusViewRef become refs, at any depth and inside
        // lists too; "other" has no "__class" and stays a plain map.
        bus.fromJs("block-1", "setup", """{"container":$ref,"list":[{"container":$ref}],"other":{"viewRef":"v2"}}""")
        val payload = got as Map<*, *>
        assertEquals("v1", (payload["container"] as NexusViewRef).viewRef)
        assertEquals("v1", (((payload["list"] as List<*>)[0] as Map<*, *>)["container"] as NexusViewRef).viewRef)
        assertEquals(mapOf("viewRef" to "v2"), payload["other"])
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, which is where the
     * service timeouts run.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
