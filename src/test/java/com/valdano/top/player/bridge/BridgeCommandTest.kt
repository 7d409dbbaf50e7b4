/*
 * Checks how PlayerCommand and VideoEngineCommand values reach a bridge through call(): each
 * becomes a service id with a map of method and payload, which RecordingBridge records. A second
 * test checks that BridgeWrapper runs handlers registered through it on its Handler's thread.
 */
package com.valdano.top.player.bridge

import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.valdano.nexus.services.gson
import com.valdano.nexus.services.idizedReferencePool
import com.valdano.top.player.config.MediaConfig
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.lifecycle.PlayerLifecycleEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BridgeCommandTest {
    private val bridge = RecordingBridge()

    @Test
    fun commandsGoAsMethodAndPayloadWithViewsAsIdsAndInfinityGuarded() {
        val view = FrameLayout(RuntimeEnvironment.getApplication())
        call(bridge, PlayerCommand.Attach(view))
        call(bridge, PlayerCommand.Seek(Double.POSITIVE_INFINITY))
        call(bridge, PlayerCommand.SetPlayerMode(PlayerLifecycleEvent.Background))
        call(bridge, PlayerCommand.UpdateConfig(PlayConfig(media = MediaConfig(maxBitrate = Double.POSITIVE_INFINITY))))
        call(bridge, VideoEngineCommand.HandleMediaStarting)

        val (service, attach) = bridge.sent[0]
        assertEquals(PlayerCommand.SERVICE, service)
        attach as Map<*, *>
        assertEquals("attach", attach["method"])
        // Views go out as an id into idizedReferencePool; no JSON round trip happens here, so the
        // id is still an Int and resolves to the same view.
        val id = ((attach["payload"] as Map<*, *>)["container"] as Map<*, *>)["data"] as Int
        assertSame(view, idizedReferencePool.get(id))

        assertEquals(mapOf("method" to "seek", "payload" to mapOf("time" to Double.MAX_VALUE)), bridge.sent[1].second)
        assertEquals(mapOf("mode" to "background"), (bridge.sent[2].second as Map<*, *>)["payload"])
        val config = ((bridge.sent[3].second as Map<*, *>)["payload"] as Map<*, *>)["config"] as Map<*, *>
        assertEquals(mapOf("maxBitrate" to Double.MAX_VALUE), config["media"])
        // Reading the written config back turns Double.MAX_VALUE into positive infinity again.
        assertEquals(PlayConfig.fromMap(config).mediaConfig?.maxBitrate, Double.POSITIVE_INFINITY)
        // A command without arguments still sends its method, with a null payload.
        assertEquals(VideoEngineCommand.SERVICE to mapOf("method" to "handleMediaStarting", "payload" to null), bridge.sent[4])
        // What is sent passes the nexus serialization rules.
        gson.toJson(bridge.sent.map { it.second })
    }

    @Test
    fun wrapperRunsServiceHandlersOnItsHandler() {
        val thread = android.os.HandlerThread("bridge").apply { start() }
        val wrapper = BridgeWrapper(bridge, Handler(thread.looper))
        var handledOn: Looper? = null
        wrapper.registerService("bad") { _, _, _ -> throw ClassCastException("malformed") }
        wrapper.registerService("svc") { _, respond, _ -> handledOn = Looper.myLooper(); respond(1) }
        // The throwing service is requested first, so svc can only record its looper if the
        // handler thread survives that exception.
        bridge.request("bad", null)
        bridge.request("svc", null)
        shadowOf(thread.looper).idle()
        // A handler that throws leaves the thread running the next one.
        assertSame(thread.looper, handledOn)
        thread.quit()
    }
}
