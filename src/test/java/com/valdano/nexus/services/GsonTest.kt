/*
 * Checks GsonSerializer, which wraps each value it writes as {"data": ...}. Plain values and
 * message classes round-trip, and @IDizable objects cross as a pool id that reads back as the same
 * instance. A BridgeError crosses as code, message and data, and other classes are refused. It
 * also checks the activity tracking behind currentActivity.
 */
package com.valdano.nexus.services

import android.app.Activity
import android.view.View
import com.valdano.nexus.BridgeError
import com.valdano.nexus.IDizable
import com.valdano.nexus.ServiceRequestMessage
import com.valdano.nexus.hardClose
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GsonTest {
    @IDizable
    class Handle

    class Plain(val x: Int)

    @Test
    fun `plain values and Serializable classes cross as JSON and back`() {
        val json = GsonSerializer.serialize(ServiceRequestMessage(listOf(1, "a", mapOf("b" to true)), "cb"))
        assertEquals("""{"data":{"data":[1,"a",{"b":true}],"callbackId":"cb"}}""", json)
        val back = GsonSerializer.deserialize<ServiceRequestMessage<Any?>>(json, ServiceRequestMessage::class.java)
        /**
         * Read back untyped, the 1 in the list becomes 1.0.
         */
        assertEquals(ServiceRequestMessage(listOf(1.0, "a", mapOf("b" to true)), "cb"), back)
    }

    @Test
    fun `IDizable objects cross as the same pool id and read back as themselves`() {
        val handle = Handle()
        val json = GsonSerializer.serialize(handle)
        assert(json.matches(Regex("""\{"data":\d+}"""))) { json }
        // The same object gets the same id each time it is written.
        assertEquals(json, GsonSerializer.serialize(handle))
        assertSame(handle, GsonSerializer.deserialize<Handle>(json, Handle::class.java))
    }

    @Test
    fun `a BridgeError crosses as code, message and data`() {
        assertEquals(
            """{"data":{"code":"HARD_CLOSURE","message":"An error has triggered a bridge closure: x","data":"x"}}""",
            GsonSerializer.serialize(hardClose(data = "x") as BridgeError)
        )
    }

    @Test
    fun `other classes may not cross`() {
        for (value in listOf(Plain(1), View(RuntimeEnvironment.getApplication()))) {
            // Neither Plain nor View is annotated with IDizable, so both fail with
            // IllegalStateException, even nested inside a map.
            val error = runCatching { GsonSerializer.serialize(mapOf("v" to value)) }.exceptionOrNull()
            assert(error is IllegalStateException && error.message!!.startsWith("No serialization strategy")) { "$value: $error" }
        }
    }

    @Test
    fun `currentActivity follows the resumed activity until closed`() {
        initializeActivityTracking(RuntimeEnvironment.getApplication())
        val seen = mutableListOf<Activity?>()
        // The callback receives the front activity when registered and again on each later change,
        // including null when it leaves.
        val closeable = currentActivity { seen += it }
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        controller.pause().stop().destroy()
        closeable.close()
        // This activity resumes after close, so it must not show up in seen.
        Robolectric.buildActivity(Activity::class.java).setup()
        // the first value is whatever activity was in front before
        assertEquals(listOf(controller.get(), null), seen.drop(1))
    }
}
