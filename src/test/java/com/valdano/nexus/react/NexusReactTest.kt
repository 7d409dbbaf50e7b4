/*
 * Runs Nexus inside the example ReactHost, which gives React Native a context without JS and
 * delivers native's events to a JsSide. It covers startup and a message round trip through the
 * EventEmitter module. It also covers the emitter that holds messages until React's context
 * exists. Last, it covers the __NexusView view manager, which shows views found by viewRef or by a
 * serialized view id. idle runs what was posted to the main looper before each check.
 */
package com.valdano.nexus.react

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.react.common.LifecycleState
import com.valdano.example.JsSide
import com.valdano.example.ReactHost
import com.valdano.example.idle
import com.valdano.nexus.IDizable
import com.valdano.nexus.NexusViewRef
import com.valdano.nexus.nexusPlatform
import com.valdano.nexus.services.GsonSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NexusReactTest {
    private val application: Application = RuntimeEnvironment.getApplication()
    private val js = JsSide(print = false)
    private val host = ReactHost(application, js)

    // The only test that starts the process-wide platform
    @Test
    fun `Nexus starts for React Native and carries messages both ways`() {
        NexusReact.initializeNexus(application, host)
        assertSame(application, nexusPlatform.applicationContext)
        host.startReactContext()

        // The module gets a bridge id and a JSON message, as JS would send them; the reply comes
        // back to JS as one string, "nexus " followed by JSON that answers callbackId js-1.
        host.callNative("EventEmitter", "sendMessageToNative", "nexus", """{"data":{"id":"getConnectionInfo","data":{"callbackId":"js-1"}}}""")
        assertEquals(1, js.received.size)
        assert(js.received[0].startsWith("""nexus {"data":{"id":"js-1","data":{"successData":{"connectionType":"""))

        Robolectric.buildActivity(Activity::class.java).setup()
        // Setting up an activity is expected to carry the React instance manager to RESUMED.
        assertEquals(LifecycleState.RESUMED, host.reactInstanceManager.lifecycleState)
    }

    @Test
    fun `messages sent before React's context exists wait for it, in order`() {
        val emitter = ContextObservingEmitter(host.reactInstanceManager)
        emitter.emit("a 1")
        emitter.emit("b 2")
        // With no React context yet, both messages stay held even after the looper runs.
        idle()
        assertEquals(emptyList<String>(), js.received)
        host.startReactContext()
        emitter.emit("c 3")
        idle()
        // Once the context exists, the held messages go out first in emit order, followed by the
        // new one.
        assertEquals(listOf("a 1", "b 2", "c 3"), js.received)
    }

    @Test
    fun `React Native hosts views by viewRef and by viewID`() {
        host.startReactContext()
        val early = mutableListOf<ViewGroup?>()
        // Observers registered before any view has this viewRef are called once it renders, and
        // both receive the same view.
        NexusViewRef("host").observe { early += it }
        NexusViewRef("host").observe { early += it }
        val hostView = host.render("__NexusView", "viewRef", "host")
        var late: ViewGroup? = null
        NexusViewRef("host").observe { late = it }
        idle()
        assertEquals(listOf(hostView, hostView), early)
        assertSame(hostView, late)

        val nativeView = NativeView(application)
        // An @IDizable object serializes to its pool id, which reads back as a Double and is
        // turned into the Int that the viewID prop takes.
        val id = (GsonSerializer.deserialize<Any?>(GsonSerializer.serialize(nativeView), Any::class.java) as Double).toInt()
        val container = host.render("__NexusView", "viewID", id) as ViewGroup
        assertSame(nativeView, container.getChildAt(0))
        // Updating the same container with an id that no view has empties it.
        host.render("__NexusView", "viewID", id + 1, view = container)
        assertEquals(0, container.childCount)
    }

    @IDizable
    class NativeView(context: Context) : FrameLayout(context)
}
