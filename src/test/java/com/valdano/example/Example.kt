package com.valdano.example

import android.app.Application
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.valdano.nexus.IDizable
import com.valdano.nexus.NexusViewRef
import com.valdano.nexus.nexusPlatform
import com.valdano.nexus.react.NexusReact
import com.valdano.nexus.services.GsonSerializer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.Closeable

/**
 * The start: Nexus in a React Native app, with this class playing the app's host and its JS side.
 * Run with: mvn -B -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 * Each step prints what crosses the bridge; later steps are appended to [run].
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    private val application = RuntimeEnvironment.getApplication()
    private val js = JsSide()
    private val host = ReactHost(application, js)

    @Test
    fun run() {
        start()
        platformInfo()
        views()
        unknownBlock()
    }

    private fun step(title: String) = println("\n== $title")

    /** A JS message to a native bridge: NativeModules.EventEmitter.sendMessageToNative(id, message). */
    private fun sendToNative(id: String, message: String) {
        println("JS -> native  $id $message")
        host.callNative("EventEmitter", "sendMessageToNative", id, message)
    }

    private fun start() {
        step("Start Nexus as the app does (NexusReact.initializeNexus with its React Native host)")
        NexusReact.initializeNexus(application, host)
        println("platform started for ${nexusPlatform.applicationContext.packageName}")
        step("React Native loads the JS bundle: a React context with NexusPackage's module and view manager")
        host.startReactContext()
    }

    private fun platformInfo() {
        step("JS invokes the platform's services on the root bridge \"nexus\"")
        sendToNative("nexus", """{"data":{"id":"getPlatformInfo","data":{"callbackId":"js-1"}}}""")
        sendToNative("nexus", """{"data":{"id":"getConnectionInfo","data":{"callbackId":"js-2"}}}""")
    }

    private fun views() {
        step("JS renders <__NexusView viewRef=\"host-view\"/>; native code holding that ref observes it")
        val hostView = host.render("__NexusView", "viewRef", "host-view")
        var closeable: Closeable? = null
        closeable = NexusViewRef("host-view").observe { view ->
            closeable?.close()
            println("hosted by ref: native code got the JS host view ${view?.javaClass?.simpleName} (same view: ${view === hostView})")
        }
        idle()

        step("A native view crosses the bridge as an id; JS renders <__NexusView viewID={id}/>")
        val nativeView = NativeView(application)
        val json = GsonSerializer.serialize(nativeView)
        println("native view serialized for JS: $json")
        val id = (GsonSerializer.deserialize<Any?>(json, Any::class.java) as Double).toInt()
        val container = host.render("__NexusView", "viewID", id) as ViewGroup
        println("hosted by id: __NexusView holds ${container.getChildAt(0)?.javaClass?.simpleName} (same view: ${container.getChildAt(0) === nativeView})")
    }

    private fun unknownBlock() {
        step("Native code creates a block with a name no maker has")
        try {
            nexusPlatform.createBlock<Closeable>("NoSuchBlock") { println("callback got: $it") }
        } catch (e: IllegalArgumentException) {
            println("createBlock failed: $e")
        }
    }

    /** A view of the app that may be shown in React Native: it crosses the bridge by id. */
    @IDizable
    class NativeView(context: Context) : FrameLayout(context)
}
