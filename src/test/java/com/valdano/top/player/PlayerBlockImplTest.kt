/*
 * Drives PlayerBlockImpl under Robolectric with the test playing its JS partner. PlayerHarness
 * puts the player on a TestBus and feeds JS messages in through fromJs, event and invoke. After
 * each message it idles the bridge and main loopers, so replies and view changes land before any
 * assertion. Outgoing traffic is read back from the bus as parsed maps, and commands() picks out
 * the player::callMethod messages as method and payload pairs. The tests cover setup, playback
 * commands, captions, fullscreen, attach and detach, lifecycle modes, events, errors, hooks, UI
 * messages, keep-awake and destroy.
 */
package com.valdano.top.player

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.source.StandInMedia
import com.google.gson.Gson
import com.valdano.nexus.BlockBridgeImpl
import com.valdano.nexus.BridgeError
import com.valdano.nexus.NexusPlatformImpl
import com.valdano.nexus.TestBus
import com.valdano.nexus.testBridge
import com.valdano.top.player.captions.CCLang
import com.valdano.top.player.captions.CCSource
import com.valdano.top.player.captions.CCChannel
import com.valdano.top.player.captions.CCTrack
import com.valdano.top.player.captions.DefaultCCSettings
import com.valdano.top.player.cms.ContentEntryBuilder
import com.valdano.top.player.cms.ContentEntryFileData
import com.valdano.top.player.cms.ContentEntryOptionalData
import com.valdano.top.player.cms.MediaJSONPlayData
import com.valdano.top.player.common.PlayerState
import com.valdano.top.player.config.DebugConfig
import com.valdano.top.player.config.DebugLogConfig
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.config.PlayerConfig
import com.valdano.top.player.errors.PlayerError
import com.valdano.top.player.helpers.ads.AdTrackingInfo
import com.valdano.top.player.helpers.ads.AdTrackingInfoProvider
import com.valdano.top.player.lifecycle.PlayerLifecycleEvent
import com.valdano.top.player.lifecycle.PlayerLifecycleState
import com.valdano.top.std.logger.TOPLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** A player on a test bus, with the test as its JS side. */
internal class PlayerHarness {
    /**
     * Holds the messages the player sends toward JS as strings; sent() reads each one as a prefix,
     * a space and then a JSON body.
     */
    val bus = TestBus()
    /**
     * Collects the exceptions the bridge reports, such as a BridgeError of type PROCESSING_ERROR
     * for a message that lacks a channel.
     */
    val errors = mutableListOf<Exception>()
    val player = PlayerBlockImpl(testBridge(bus, errors))
    /**
     * setup() takes the activity through its creation lifecycle so it has a window, which the
     * fullscreen and keep-awake tests inspect.
     */
    val activity: LifecycleActivity = Robolectric.buildActivity(LifecycleActivity::class.java).setup().get()
    val container = FrameLayout(activity).also { activity.setContentView(it) }
    /**
     * Reads the player's private bridgeProcessorHandler by reflection to get the looper the bridge
     * work runs on; renaming that field breaks every test that settles.
     */
    private val bridgeLooper = (PlayerBlockImpl::class.java.getDeclaredField("bridgeProcessorHandler")
        .apply { isAccessible = true }.get(player) as Handler).looper

    /**
     * Work handled on one looper can post more work to the other, so the bridge looper and the
     * main looper are idled in turn, three times, to drain short chains of handoffs.
     */
    fun settle() = repeat(3) {
        // Once destroy is answered the bridge thread ends
        runCatching { shadowOf(bridgeLooper).idle() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Delivers a message as if JS sent it from block "block-1" on the given channel, then settles
     * so the player's reaction is visible on return.
     */
    fun fromJs(channel: String, json: String) {
        bus.fromJs("block-1", channel, json)
        settle()
    }

    fun event(json: String) = fromJs("event:received", json)

    /**
     * Wraps the request with a callback id that defaults to "cb-" plus the service name;
     * invoke("hook::checkGDPRConsent", "{}") sends
     * {"data":{},"callbackId":"cb-hook::checkGDPRConsent"}, and answer() finds the reply under
     * that id.
     */
    fun invoke(service: String, data: String, callbackId: String = "cb-$service") =
        fromJs(service, """{"data":$data,"callbackId":"$callbackId"}""")

    /**
     * Copies the list under its lock because the bridge thread may append while the test reads,
     * then keeps the data object of each body; Gson reads JSON numbers in these maps as Doubles,
     * so ids and numeric options are compared as Double below.
     */
    fun sent(): List<Map<*, *>> = synchronized(bus.sent) { bus.sent.toList() }
        .map { Gson().fromJson(it.substringAfter(' '), Map::class.java)["data"] as Map<*, *> }

    /** The answer JS got for its call [callbackId]. */
    fun answer(callbackId: String) = sent().last { it["id"] == callbackId }["data"] as Map<*, *>

    /** The commands the player sent to its JS partner: method to payload. */
    fun commands(): List<Pair<String, Map<*, *>?>> = sent().filter { it["id"] == "player::callMethod" }
        .map { ((it["data"] as Map<*, *>)["data"] as Map<*, *>).let { c -> c["method"] as String to c["payload"] as Map<*, *>? } }

    /**
     * Uses the newest command of that method; the !! fails the test if that command carried no
     * payload.
     */
    fun payload(method: String) = commands().last { it.first == method }.second!!

    /**
     * Moves the model's player state to listening, the state after which setPlayerMode asks JS
     * instead of answering at once.
     */
    fun listening() = event("""{"type":"modelUpdated","changed":[{"property":"playerState","currentValue":"listening"}]}""")

    fun createEngine() = invoke("videoEngine::create", """{"config":{}}""")
}

/** An activity with a lifecycle the test drives. */
class LifecycleActivity : Activity(), LifecycleOwner {
    /**
     * Observers are kept here so a test can call their callbacks directly, as the lifecycle test
     * does with onPause.
     */
    val observers = mutableListOf<DefaultLifecycleObserver>()
    override val lifecycle = object : Lifecycle() {
        // Each observer is cast to DefaultLifecycleObserver, so registering any other kind of
        // LifecycleObserver throws ClassCastException.
        override fun addObserver(observer: LifecycleObserver) { observers += observer as DefaultLifecycleObserver }
        override fun removeObserver(observer: LifecycleObserver) { observers -= observer as DefaultLifecycleObserver }
        // The state stays RESUMED and this Lifecycle dispatches nothing itself; observers only
        // hear what a test calls on them.
        override val currentState get() = State.RESUMED
    }
}

@RunWith(RobolectricTestRunner::class)
class PlayerBlockImplTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own bus, player and
     * activity.
     */
    private val h = PlayerHarness()
    private val player = h.player

    /**
     * Goes through NexusPlatformImpl.createBlock with its own TestBus and checks that creating the
     * player sends the addListener command; later tests drop that first command before comparing.
     */
    @Test
    fun `PlayerBlock makes the player on its bridge, which asks JS to add its listener`() {
        val bus = TestBus()
        val application = RuntimeEnvironment.getApplication()
        val block = NexusPlatformImpl(application, bus, application.resources).createBlock<PlayerBlockImpl>("PlayerBlock")
        assertTrue(bus.sent.last().contains(""""data":{"method":"addListener"}"""))
        block.destroy()
    }

    /**
     * TOPLog starts with a and b on and the caller turns b off; both the payload sent to JS and
     * TOPLog end with a on and b off, so the caller wins where keys overlap and TOPLog fills the
     * rest.
     */
    @Test
    fun `setup layers the caller's log config over TOPLog's and fills the defaults`() {
        TOPLog.updateConfig(categories = mapOf("a" to true, "b" to true))
        player.setup(PlayerConfig(h.container, PlayConfig(
            debug = DebugConfig(enabled = true, logging = DebugLogConfig(enabled = true, categories = mapOf("b" to false)))
        )))
        val payload = h.payload("setup")
        val config = payload["config"] as Map<*, *>
        val logging = (config["debug"] as Map<*, *>)["logging"] as Map<*, *>
        assertEquals(mapOf("a" to true, "b" to false), logging["categories"])
        assertEquals(true, logging["enabled"])
        assertEquals(mapOf("b" to false, "a" to true), TOPLog.getConfig("")!!.categories)
        assertEquals("android", (config["metadata"] as Map<*, *>)["platform"])
        assertEquals("true", ((config["ui"] as Map<*, *>)["metadata"] as Map<*, *>)["correctTimelineForAds"])
        // The container goes to JS as an id, which arrives as a Double after the JSON round trip.
        assertTrue((payload["container"] as Map<*, *>)["data"] is Double)
        // TOPLog is process-wide, so its categories are cleared for the tests that follow.
        TOPLog.updateConfig(categories = emptyMap())
    }

    @Test
    fun `each play form sends its command`() {
        player.setupContext(h.activity)
        val entry = ContentEntryBuilder.forEntryData()
            .addFile(ContentEntryFileData("https://cdn.test/a.m3u8", protection = ContentEntryFileData.ContentProtection.UNKNOWN)).build()
        // The four forms are a URL, a built content entry, MediaJSON play data and plain maps; all
        // but the MediaJSON one go out as "play".
        player.play("https://cdn.test/url.m3u8", ContentEntryOptionalData())
        player.play(entry, ContentEntryOptionalData())
        player.play(MediaJSONPlayData("media-1"), ContentEntryOptionalData())
        player.play(mapOf("id" to "m"), mapOf("o" to 1))
        val plays = h.commands().filter { it.first.startsWith("play") }
        assertEquals(listOf("play", "play", "playByMediaJSON", "play"), plays.map { it.first })
        assertEquals("https://cdn.test/url.m3u8", (((plays[0].second!!["data"] as Map<*, *>)["files"] as List<*>)[0] as Map<*, *>)["url"])
        assertTrue(((plays[1].second!!["options"] as Map<*, *>)["config"] as Map<*, *>).containsKey("debug"))
        // The platform comes from the application that setupContext stored
        assertEquals("android", (plays[2].second!!["data"] as Map<*, *>)["platform"])
        // The raw maps pass through as data and options, with the 1 coming back as 1.0 after JSON.
        assertEquals(mapOf("data" to mapOf("id" to "m"), "options" to mapOf("o" to 1.0)), plays[3].second)
    }

    @Test
    fun `controls, volume and mute go to JS, the volume clamped and infinity guarded`() {
        player.pause(); player.resume(); player.seek(Double.POSITIVE_INFINITY); player.seekToLive(); player.stop()
        player.setVolume(1.5); player.setVolume(-1.0); player.mute(); player.unmute()
        assertEquals(
            listOf("pause", "resume", "seek", "seekToLive", "stop", "setVolume", "setVolume", "mute", "unmute"),
            h.commands().map { it.first }.drop(1)
        )
        // Index 3 is the seek, after addListener, pause and resume; positive infinity goes out as
        // Double.MAX_VALUE because JSON has no infinity.
        assertEquals(Double.MAX_VALUE, h.commands()[3].second!!["time"])
        // Volume is clamped into 0 to 1: 1.5 becomes 1.0 and -1.0 becomes 0.0.
        assertEquals(listOf(1.0, 0.0), h.commands().filter { it.first == "setVolume" }.map { it.second!!["volume"] })
    }

    @Test
    fun `captions commands carry the track, language, flag and the user's settings`() {
        player.selectCaptionTrack(CCTrack("cc1", true, CCSource.WebVTT, CCChannel.CC1, CCLang.English, "English"))
        player.selectCaptionTrackByLang(CCLang.Spanish)
        player.setCaptionsEnabled(true)
        player.updateCaptionSettings(DefaultCCSettings())
        // After the first command, the four captions calls arrive in call order, so they
        // destructure in that order.
        val (track, lang, enabled, settings) = h.commands().drop(1)
        assertEquals("cc1", (track.second!!["track"] as Map<*, *>)["id"])
        // CCLang.Spanish is sent as its "es" code, and settings the app passes are tagged with
        // source "user".
        assertEquals("es", lang.second!!["lang"])
        assertEquals(true, enabled.second!!["enabled"])
        assertEquals("user", settings.second!!["source"])
    }

    @Test
    fun `fullscreen services ask the app's handler and switch the window, PiP goes to JS`() {
        player.setup(PlayerConfig(h.container, PlayConfig()))
        player.setFullscreenHandler(object : PlayerFullscreenHandler {
            override fun onFullscreenRequested() = true
            override fun onFullscreenExitRequested() = false
        })
        // The app's handler allows entering, so the call is answered with an empty map and the
        // window stops fitting system windows.
        h.invoke("PlatformHelper::enterFullscreen", "null")
        assertEquals(emptyMap<Any, Any>(), h.answer("cb-PlatformHelper::enterFullscreen"))
        assertFalse(h.activity.window.decorFitsSystemWindows())
        // The app's handler refuses exit, so the answer carries failureData and the window is left
        // as it was.
        h.invoke("PlatformHelper::exitFullscreen", "null")
        assertEquals("rejected by user", h.answer("cb-PlatformHelper::exitFullscreen")["failureData"])
        // JS may install a handler that allows both
        h.fromJs("PlatformHelper::registerFullscreenHandler", "{}")
        // A new callback id keeps answer() from finding the earlier refusal.
        h.invoke("PlatformHelper::exitFullscreen", "null", "cb-2")
        assertEquals(emptyMap<Any, Any>(), h.answer("cb-2"))
        assertTrue(h.activity.window.decorFitsSystemWindows())
        // Called from the app side, each of these goes to JS as a command of the same name.
        player.enterFullscreen(); player.exitFullscreen(); player.enterPictureInPicture(); player.exitPictureInPicture()
        assertEquals(
            listOf("enterFullscreen", "exitFullscreen", "enterPictureInPicture", "exitPictureInPicture"),
            h.commands().map { it.first }.takeLast(4)
        )
    }

    @Test
    fun `attach puts the video container in the host, detach takes it out`() {
        player.attach(h.container)
        // The engine is created after attach; the host then holds a video FrameLayout whose first
        // child is the engine's PlayerView.
        h.createEngine()
        val video = h.container.getChildAt(0) as FrameLayout
        assertTrue(video.getChildAt(0) is PlayerView)
        assertTrue((h.payload("attach")["container"] as Map<*, *>)["data"] is Double)
        player.detach(DetachOptions(exitFullscreenOnDetach = true))
        // detach is called directly rather than from JS, so the loopers are settled here before
        // the host is checked.
        h.settle()
        assertEquals(0, h.container.childCount)
        assertEquals(mapOf("exitFullscreenOnDetach" to true), h.payload("detach"))
    }

    @Test
    fun `app lifecycle changes ask JS for a player mode, whose answer completes it`() {
        player.setupContext(h.activity)
        // setupContext registers one observer on the activity's lifecycle; single() fails if there
        // are none or several.
        val observer = h.activity.observers.single()
        // Not listening yet: the current state comes back without asking JS
        assertEquals(PlayerLifecycleState.Continue, player.setPlayerMode(PlayerLifecycleEvent.Playback).get())
        h.listening()
        // Calling onPause by hand makes the player send setPlayerMode with focusLost, alongside
        // the background one from the explicit request.
        observer.onPause(h.activity)
        val mode = player.setPlayerMode(PlayerLifecycleEvent.Background)
        // The commands are sent off the test thread, so the test polls until both have reached the
        // bus.
        waitFor { h.commands().count { it.first == "setPlayerMode" } == 2 }
        // Each command is launched on its own coroutine, so they may reach JS in either order
        assertEquals(setOf("focusLost", "background"), h.commands().filter { it.first == "setPlayerMode" }.map { it.second!!["mode"] }.toSet())
        h.event("""{"type":"lifecycleStateChanged","currentState":"continue"}""")
        h.event("""{"type":"lifecycleStateChanged","currentState":"pause"}""")
        // The Background request's future resolves to Pause once both state changes are in; the
        // one-second timeout turns a missing answer into a failure rather than a hang.
        assertEquals(PlayerLifecycleState.Pause, mode.get(1, TimeUnit.SECONDS))
    }

    @Test
    fun `events from JS update the model and reach typed listeners, unknown ones are dropped`() {
        val got = mutableListOf<String>()
        player.events.listen { type, _ -> got += type.value }
        h.event("""{"type":"modelUpdated","changed":[{"property":"volume","currentValue":0.25},{"property":"muted","currentValue":true}]}""")
        h.event("""{"type":"volumeChanged","volume":0.25}""")
        h.event("""{"type":"noSuchEvent"}""")
        // volume and muted come from the modelUpdated changes, and the unknown event reached no
        // listener and raised nothing.
        assertEquals(0.25, player.volume, 0.0)
        assertTrue(player.muted)
        assertEquals(listOf("modelUpdated", "volumeChanged"), got)
    }

    @Test
    fun `error events reach the app with the error JS sent`() {
        val got = mutableListOf<PlayerError>()
        player.events.contentError.listen { got += it.error }
        player.events.mediaError.listen { got += it.error }
        // The expected fullCode below joins category, platform, domain and code in that order:
        // "3", "2", "01" and "3016" give "32013016".
        val code = """"code":{"code":"3016","category":"3","platform":"2","domain":"01"}"""
        h.event("""{"type":"contentError","error":{"message":"License expired","severity":"error","metadata":{"k":"v"},$code}}""")
        h.event("""{"type":"mediaError","error":{"message":"Stall","severity":"warning",$code}}""")
        val (content, media) = got
        assertEquals(listOf("License expired", "32013016", "error", mapOf("k" to "v")),
            listOf(content.message, content.fullCode, content.severity.level, content.metadata!!.data))
        // The severity string becomes the error's level for each event type.
        assertEquals("warning", media.severity.level)
    }

    @Test
    fun `a JS message without a channel is reported as a processing error`() {
        // The bus listener is called directly, without settling, for a message with null data and
        // for one whose data has no channel; each is reported once.
        h.bus.listener!!("block-1", """{"data":null}""")
        h.bus.listener!!("block-1", """{"data":{"data":1}}""")
        assertEquals(List(2) { BridgeError.Type.PROCESSING_ERROR }, h.errors.map { (it as BridgeError).type })
    }

    @Test
    fun `hooks answer with consent and platform metadata`() {
        h.invoke("hook::checkGDPRConsent", "{}")
        // Before setup, the consent hook still answers with a success, whose message mentions the
        // host container.
        assertTrue((h.answer("cb-hook::checkGDPRConsent")["successData"] as Map<*, *>)["message"].toString().contains("Host container"))
        player.setup(PlayerConfig(h.container, PlayConfig()))
        // After setup, the hook answers with consentString and clientCode instead.
        h.invoke("hook::checkGDPRConsent", "{}", "cb-2")
        assertEquals(mapOf("consentString" to "", "clientCode" to "-1"), h.answer("cb-2")["successData"])

        player.setAdTrackingProvider(object : AdTrackingInfoProvider {
            override fun info() = AdTrackingInfo(false, "ad-id")
        })
        // The caller's metadata is kept and the provider's info is added: its false flag becomes
        // "0" under ssai._is_lat and its id becomes "aaid:ad-id" under ssai._fw_did.
        h.invoke("hook::addPlatformMetadata", """{"metadata":{"app":"x"}}""")
        val metadata = (h.answer("cb-hook::addPlatformMetadata")["successData"] as Map<*, *>)["metadata"] as Map<*, *>
        assertEquals("x", metadata["app"])
        assertEquals("0", metadata["ssai._is_lat"])
        assertEquals("aaid:ad-id", metadata["ssai._fw_did"])
    }

    @Test
    fun `UI messages go to JS and thumbnail requests are answered from the engine`() {
        // The one thumbnail spans 0 to 10 seconds, so the request at time 5.0 below falls inside
        // it.
        StandInMedia.serve("https://cdn.test/thumbs.m3u8", StandInMedia(30.0,
            thumbnails = listOf(Thumbnail(0.0, 10.0, "t", Uri.parse("https://cdn.test/t.jpg"), 0, 0, 160, 90))))
        player.setup(PlayerConfig(h.container, PlayConfig()))
        h.createEngine()
        // JS tells the video engine to play that URL as a vod item, loading the media whose
        // thumbnails answer the request below.
        h.fromJs("videoEngine::callMethod", """{"method":"play","payload":{"data":{"url":"https://cdn.test/thumbs.m3u8","fileType":"m3u8"},""" +
            """"playlistItem":{"entry":{},"options":{"assetType":"vod"}}}}""")
        val messages = mutableListOf<String>()
        player.events.messageFromUI.listen { messages += it.name }
        player.sendMessageToUI("hello", mapOf("a" to 1))
        h.event("""{"type":"messageFromUi","name":"thumbnailRequested","payload":{"time":5.0}}""")
        // The app's message and the answer to the UI's thumbnail request both go out as
        // sendMessageToUI commands, the app's first.
        val (hello, response) = h.commands().filter { it.first == "sendMessageToUI" }.map { it.second!! }
        assertEquals("hello", hello["name"])
        assertEquals("thumbnailResponse", response["name"])
        assertTrue(((response["payload"] as Map<*, *>)["thumbnail"] as String).contains("https://cdn.test/t.jpg"))
        assertEquals(listOf("thumbnailRequested"), messages)
    }

    @Test
    fun `the device stays awake while media plays`() {
        player.setup(PlayerConfig(h.container, PlayConfig()))
        val flags = { h.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON }
        // mediaStarted sets the keep-screen-on bit and mediaPaused clears it.
        h.event("""{"type":"mediaStarted"}""")
        assertTrue(flags() != 0)
        h.event("""{"type":"mediaPaused"}""")
        assertEquals(0, flags())
    }

    @Test
    fun `destroy asks JS, then lets go of the bridge, its thread, the log listener and the lifecycle`() {
        player.setupContext(h.activity)
        val got = mutableListOf<Any>()
        player.events.playerReady.listen { got += it }
        // destroy sends a "destroy" request to JS, which the test answers below by replying on
        // that request's callbackId channel.
        player.destroy()
        h.settle()
        val request = h.sent().last()
        assertEquals("destroy", request["id"])
        h.fromJs(((request["data"] as Map<*, *>)["callbackId"] as String), "{}")
        // Polls until no live BridgeProcessor thread with the player's thread id remains.
        waitFor { !Thread.getAllStackTraces().keys.any { it.name == "BridgeProcessor" && it.isAlive && it.id == threadOf(player) } }
        val sent = h.bus.sent.size
        // After destroy, a TOPLog change makes the player send nothing, an event reaches no
        // listener and no lifecycle observer is left.
        TOPLog.updateConfig(categories = mapOf("after" to true))
        h.event("""{"type":"playerReady"}""")
        assertEquals(sent, h.bus.sent.size)
        assertTrue(got.isEmpty())
        assertTrue(h.activity.observers.isEmpty())
        TOPLog.updateConfig(categories = emptyMap())
    }

    @Test
    fun `destroy takes the video engine down with the player`() {
        StandInMedia.serve("https://cdn.test/destroy.m3u8", StandInMedia(30.0))
        player.attach(h.container)
        h.createEngine()
        h.fromJs("videoEngine::callMethod", """{"method":"play","payload":{"data":{"url":"https://cdn.test/destroy.m3u8","fileType":"m3u8"},""" +
            """"playlistItem":{"entry":{},"options":{"assetType":"vod"}}}}""")
        player.destroy()
        h.settle()
        // Answering the destroy request by its callbackId lets the teardown finish.
        h.fromJs(((h.sent().last()["data"] as Map<*, *>)["callbackId"] as String), "{}")
        val video = h.container.getChildAt(0) as FrameLayout
        // The engine's PlayerView is gone from the video container.
        assertEquals(0, video.childCount)
        val sent = h.bus.sent.size
        // Advancing the main looper by a second checks that no delayed work posts to JS
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(sent, h.bus.sent.size)
    }

    /**
     * Reads the private bridgeProcessingThread field by reflection, so it depends on that field's
     * name.
     */
    private fun threadOf(player: PlayerBlockImpl) = (PlayerBlockImpl::class.java.getDeclaredField("bridgeProcessingThread")
        .apply { isAccessible = true }.get(player) as Thread).id

    /**
     * Checks up to 100 times, sleeping 20 ms and settling between tries, so it waits roughly two
     * seconds plus settle time before failing.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) { if (condition()) return; Thread.sleep(20); h.settle() }
        throw AssertionError("condition not met")
    }
}
