/*
 * Tests how the player builds, moves and removes its WebView UI in response to modelUpdated
 * events. PlayerHarness supplies the player, the activity and the events. A fake ViewManager
 * resolves view refs to FrameLayouts, either at once or on a later main-looper post. The tests
 * show the UI appearing once there is a context, a ui.enabled config and a subContainer, and
 * leaving when ui is disabled or an ad creative needs the screen. Events wait until the page calls
 * handleLoaded.
 */
package com.valdano.top.player.ui

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import com.valdano.nexus.ViewManager
import com.valdano.nexus.currentViewManager
import com.valdano.nexus.initializeViewManager
import com.valdano.top.player.PlayerHarness
import com.valdano.top.std.events.BaseEventSignal
import com.valdano.top.std.events.Signal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.Closeable

@RunWith(RobolectricTestRunner::class)
class PlayerUITest {
    private val h = PlayerHarness()
    private val player = h.player
    private val sub = FrameLayout(h.activity)

    /**
     * JSON change objects spliced into modelUpdated events. The subContainer value is a view
     * reference that the ViewManager resolves by its viewRef "sub".
     */
    private val uiConfig = """{"property":"config","currentValue":{"ui":{"enabled":true}}}"""
    private val subContainer = """{"property":"subContainer","currentValue":{"__class":"com.valdano.nexus.NexusViewRef","viewRef":"sub"}}"""

    /**
     * Installed before each test so that every view ref resolves to sub at once, inside
     * observeViewRef. The returned Closeable does nothing.
     */
    @Before
    fun views() = initializeViewManager(object : ViewManager {
        override fun observeViewRef(viewRef: String, consumer: (FrameLayout) -> Unit) = Closeable { }.also { consumer(sub) }
    })

    /**
     * Clears the global view manager so that one test's fake does not reach the next.
     */
    @After
    fun noViews() {
        currentViewManager = null
    }

    /**
     * Joins the given change objects with commas into the changed list of one modelUpdated event.
     */
    private fun modelUpdated(vararg changes: String) = h.event("""{"type":"modelUpdated","changed":[${changes.joinToString(",")}]}""")

    /**
     * Expects the UI WebView as the first child of sub; the cast throws when sub is empty.
     */
    private val webView get() = sub.getChildAt(0) as WebView

    @Test
    fun `the default UI comes with the config into the sub container and talks to its page`() {
        player.setupContext(h.activity)
        modelUpdated(subContainer, uiConfig)
        val page = shadowOf(webView)
        // The loaded page must contain the call that tells the bridge it has loaded.
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("NativePlayer.handleLoaded()"))
        // Events wait for the page to load, then reach window.handleEvent
        h.event("""{"type":"playerReady"}""")
        // Nothing is evaluated before handleLoaded, so the playerReady event is held back.
        assertEquals(null, page.lastEvaluatedJavascript)
        val bridge = page.getJavascriptInterface(PlayerUI.INTERFACE_NAME) as WebViewInterface
        bridge.handleLoaded()
        h.settle()
        assertEquals("""window.handleEvent({"type":"playerReady"})""", page.lastEvaluatedJavascript)
        bridge.processCommand("""{"name":"togglePlay"}""")
        // A command from the page is expected at the harness as processCommand, with the parsed
        // JSON under "command".
        assertEquals(mapOf("command" to mapOf("name" to "togglePlay")), h.payload("processCommand"))
        modelUpdated("""{"property":"config","currentValue":{"ui":{"enabled":false}}}""")
        // Turning ui.enabled off removes the WebView from sub.
        assertEquals(0, sub.childCount)
    }

    @Test
    fun `the UI goes into the sub container that comes after the config, and follows it to another`() {
        val other = FrameLayout(h.activity)
        // This fake resolves refs on a later main-looper post, and maps any ref other than "sub"
        // to other, so the UI must follow a container that arrives late and then changes.
        initializeViewManager(object : ViewManager {
            override fun observeViewRef(viewRef: String, consumer: (FrameLayout) -> Unit) =
                Closeable { }.also { Handler(Looper.getMainLooper()).post { consumer(if (viewRef == "sub") sub else other) } }
        })
        player.setupContext(h.activity)
        // The config comes first with no subContainer yet; the next update supplies the place to
        // attach.
        modelUpdated(uiConfig)
        modelUpdated(subContainer)
        assertTrue(webView.parent === sub)
        // Pointing subContainer at "other" moves the WebView out of sub and into other.
        modelUpdated(subContainer.replace("\"sub\"", "\"other\""))
        assertEquals(0, sub.childCount)
        assertTrue(other.getChildAt(0) is WebView)
    }

    @Test
    fun `without a context no UI is built, and one comes once the context is given`() {
        // Before setupContext, the same updates build nothing.
        modelUpdated(subContainer, uiConfig)
        assertEquals(0, sub.childCount)
        player.setupContext(h.activity)
        // Once a context is given, a config update alone is enough, because the earlier
        // subContainer is kept.
        modelUpdated(uiConfig)
        assertTrue(webView.parent === sub)
    }

    @Test
    fun `the UI's listeners do not pile up when ads take the screen and give it back`() {
        player.setupContext(h.activity)
        modelUpdated(subContainer, uiConfig)
        repeat(2) {
            // A creative with requiresUi takes the screen from adCreativeStarted until adFinished,
            // and sub is empty in between.
            modelUpdated("""{"property":"currentAdCreative","currentValue":{"id":"ad-1","requiresUi":true}}""")
            h.event("""{"type":"adCreativeStarted"}""")
            assertEquals(0, sub.childCount)
            h.event("""{"type":"adFinished"}""")
            assertTrue(webView.parent === sub)
        }
        // Reads the private defaultSignal by reflection to count modelUpdated listeners; after two
        // ad cycles there must still be exactly one.
        val signal = BaseEventSignal::class.java.getDeclaredField("defaultSignal").apply { isAccessible = true }
        assertEquals(1, (signal.get(player.events.modelUpdated) as Signal<*>).count())
    }

    @Test
    fun `forwarded model updates keep each change, without views, companions and open measurement`() {
        // filterEvent is called directly, on a forwarder built around a bare WebView.
        val forwarder = WebViewEventForwarder(WebView(h.activity))
        val filtered = forwarder.filterEvent(mapOf(
            "type" to "modelUpdated",
            "changed" to listOf(
                mapOf("property" to "config", "mode" to "extend", "currentValue" to mapOf(
                    "ads" to mapOf("enabled" to true, "companions" to mapOf("containers" to listOf<Any>())),
                    "analytics" to mapOf("openMeasurement" to mapOf("enabled" to true)),
                    "ui" to mapOf("enabled" to true),
                )),
                mapOf("property" to "subContainer", "currentValue" to 7),
                mapOf("property" to "volume", "currentValue" to 0.5),
            )
        ))
        // The subContainer change is dropped whole, companions and openMeasurement are set to null
        // rather than removed, and all other keys and changes pass through unchanged.
        assertEquals(listOf(
            mapOf("property" to "config", "mode" to "extend", "currentValue" to mapOf(
                "ads" to mapOf("enabled" to true, "companions" to null),
                "analytics" to mapOf("openMeasurement" to null),
                "ui" to mapOf("enabled" to true),
            )),
            mapOf("property" to "volume", "currentValue" to 0.5),
        ), filtered["changed"])
    }
}
