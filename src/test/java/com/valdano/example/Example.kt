/*
 * Runs one scripted session of Nexus inside a React Native host on Robolectric. The class plays
 * both the app and its JS side and prints what crosses the bridge. JsSide collects what native
 * code sends, and ReactHost forwards JS calls into the native module. The steps build on each
 * other: playerBlock sets the player and its bridge id that the later steps use, and destroyPlayer
 * releases the player last.
 */
package com.valdano.example

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.StandInMedia
import com.bitmovin.player.integration.tub.advert
import com.bitmovin.player.integration.tub.playFor
import com.valdano.top.player.PlayerBlockImpl
import com.valdano.top.player.captions.CCLang
import com.valdano.top.player.cms.ContentEntryBuilder
import com.valdano.top.player.cms.ContentEntryFileData
import com.valdano.top.player.cms.ContentEntryOptionalData
import com.valdano.top.player.config.DebugConfig
import com.valdano.top.player.config.PlayerConfig
import com.valdano.top.player.config.builders.PlayConfigBuilder
import com.valdano.top.player.ui.PlayerUI
import com.valdano.top.player.ui.UIManager
import com.valdano.top.player.ui.WebViewInterface
import com.velnodex.admanagement.AdBreak
import com.velnodex.admanagement.AdServer
import com.velnodex.admanagement.AdServerResponse
import com.velnodex.admanagement.Session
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
    /**
     * The host gets js so that messages native code sends to JS land in js.received, which later
     * steps search.
     */
    private val host = ReactHost(application, js)

    /**
     * The order is required: a player step run before playerBlock hits uninitialized lateinit
     * properties and throws UninitializedPropertyAccessException.
     */
    @Test
    fun run() {
        start()
        platformInfo()
        views()
        unknownBlock()
        playerBlock()
        playerCommands()
        playerEvents()
        videoEngine()
        playerServices()
        uiMessage()
        malformedEvent()
        destroyPlayer()
    }

    private fun step(title: String) = println("\n== $title")

    /** A JS message to a native bridge: NativeModules.EventEmitter.sendMessageToNative(id, message). */
    private fun sendToNative(id: String, message: String) {
        println("JS -> native  $id $message")
        host.callNative("EventEmitter", "sendMessageToNative", id, message)
    }

    /**
     * initializeNexus must run before the React context starts, and
     * nexusPlatform.applicationContext is read from the platform it set up.
     */
    private fun start() {
        step("Start Nexus as the app does (NexusReact.initializeNexus with its React Native host)")
        NexusReact.initializeNexus(application, host)
        println("platform started for ${nexusPlatform.applicationContext.packageName}")
        step("React Native loads the JS bundle: a React context with NexusPackage's module and view manager")
        host.startReactContext()
    }

    private fun platformInfo() {
        step("JS invokes the platform's services on the root bridge \"nexus\"")
        // Envelope: data.id names the service and its data carries the callbackId the answer is
        // matched to.
        sendToNative("nexus", """{"data":{"id":"getPlatformInfo","data":{"callbackId":"js-1"}}}""")
        sendToNative("nexus", """{"data":{"id":"getConnectionInfo","data":{"callbackId":"js-2"}}}""")
    }

    private fun views() {
        step("JS renders <__NexusView viewRef=\"host-view\"/>; native code holding that ref observes it")
        val hostView = host.render("__NexusView", "viewRef", "host-view")
        // Declared before observe so the callback can close it. If observe called back before
        // returning, closeable would still be null and the observation would stay open.
        var closeable: Closeable? = null
        closeable = NexusViewRef("host-view").observe { view ->
            closeable?.close()
            println("hosted by ref: native code got the JS host view ${view?.javaClass?.simpleName} (same view: ${view === hostView})")
        }
        // Lets the callback posted to the main looper run.
        idle()

        step("A native view crosses the bridge as an id; JS renders <__NexusView viewID={id}/>")
        val nativeView = NativeView(application)
        val json = GsonSerializer.serialize(nativeView)
        println("native view serialized for JS: $json")
        // Parsed into Any, a JSON number comes back as a Double, for example 7.0, and becomes the
        // Int 7 for viewID.
        val id = (GsonSerializer.deserialize<Any?>(json, Any::class.java) as Double).toInt()
        val container = host.render("__NexusView", "viewID", id) as ViewGroup
        println("hosted by id: __NexusView holds ${container.getChildAt(0)?.javaClass?.simpleName} (same view: ${container.getChildAt(0) === nativeView})")
    }

    private fun unknownBlock() {
        step("Native code creates a block with a name no maker has")
        // Only IllegalArgumentException is caught; any other exception fails the run.
        try {
            nexusPlatform.createBlock<Closeable>("NoSuchBlock") { println("callback got: $it") }
        } catch (e: IllegalArgumentException) {
            println("createBlock failed: $e")
        }
    }

    private lateinit var player: PlayerBlockImpl
    private lateinit var playerId: String
    private lateinit var activity: Activity
    /**
     * Numbers the callback ids of invokePlayer: js-p1, js-p2 and so on.
     */
    private var callbackCount = 0

    /** Lets the player's bridge thread and then the main looper run what they were handed. */
    private fun settle() {
        // Reflection on the private field bridgeProcessorHandler; if it is renamed,
        // getDeclaredField throws NoSuchFieldException.
        val bridgeLooper = (PlayerBlockImpl::class.java.getDeclaredField("bridgeProcessorHandler")
            .apply { isAccessible = true }.get(player) as Handler).looper
        // Each round drains the bridge looper and then the main looper, so work handed back and
        // forth between them up to three times gets to run.
        repeat(3) { shadowOf(bridgeLooper).idle(); idle() }
    }

    /** JS sending [data] on [channel] of the player's bridge. */
    private fun toPlayer(channel: String, data: String) {
        sendToNative(playerId, """{"data":{"id":"$channel","data":$data}}""")
        settle()
    }

    /** JS invoking the player's service [service] with [data]. */
    private fun invokePlayer(service: String, data: String) = toPlayer(service, """{"data":$data,"callbackId":"js-p${++callbackCount}"}""")

    private fun playerBlock() {
        step("Native code creates the player block by name \"PlayerBlock\"; the player asks JS to add its listener")
        player = nexusPlatform.createBlock("PlayerBlock") { println("player block callback got: $it") }
        idle()
        // The bridge id is the "PlayerBlock-…" id in the last message to JS that mentions
        // createBlock; !! fails if none matches.
        playerId = Regex("\"id\":\"(PlayerBlock-[^\"]+)\"").find(js.received.last { "createBlock" in it })!!.groupValues[1]
        settle()
        step("The app gives the player its context (an activity) and sets it up in a container of that activity")
        // setup() takes the activity through creation to resumed; setupContext must come before
        // setup.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        player.setupContext(activity)
        player.setup(PlayerConfig(container, PlayConfigBuilder.create().withDebug(DebugConfig(enabled = true)).build()))
        settle()
    }

    private fun playerCommands() {
        step("The app plays (by url, then by entry), pauses, seeks, sets volume, mutes and turns captions on")
        player.play("https://cdn.example/vod.m3u8", ContentEntryOptionalData())
        player.play(
            ContentEntryBuilder.forEntryData()
                .addFile(ContentEntryFileData("https://cdn.example/vod.m3u8", protection = ContentEntryFileData.ContentProtection.UNKNOWN))
                .build(),
            ContentEntryOptionalData()
        )
        player.pause()
        player.seek(30.0)
        player.setVolume(0.5)
        player.mute()
        player.setCaptionsEnabled(true)
        player.selectCaptionTrackByLang(CCLang.English)
        // One settle for all the calls above, so their bridge messages are sent in call order.
        settle()
    }

    private fun playerEvents() {
        step("JS sends player events; the player updates its model and dispatches typed events (the UI comes with the config)")
        // Registered before any event is sent, so none is missed.
        player.events.listen { type, result -> println("typed event: $type ${result.javaClass.simpleName}") }
        // Rendered before modelUpdated so the subContainer reference "player-ui" resolves to this
        // view.
        val uiView = host.render("__NexusView", "viewRef", "player-ui") as ViewGroup
        toPlayer("event:received", """{"type":"playerReady"}""")
        toPlayer("event:received", """{"type":"modelUpdated","changed":[{"property":"playerState","currentValue":"listening"},""" +
            """{"property":"volume","currentValue":0.5},{"property":"mediaDuration","currentValue":60},""" +
            """{"property":"subContainer","currentValue":{"__class":"com.valdano.nexus.NexusViewRef","viewRef":"player-ui"}},""" +
            """{"property":"config","currentValue":{"ui":{"enabled":true}}}]}""")
        settle()
        println("model: playerState=${player.playerState} volume=${player.volume} mediaDuration=${player.mediaDuration} ui=${player.config.uiConfig}")
        println("default UI in the sub container: ${uiView.getChildAt(0)?.javaClass?.simpleName}")
        toPlayer("event:received", """{"type":"mediaTimeChanged","time":12.5,"duration":60}""")
        toPlayer("event:received", """{"type":"adStarted","adBreakId":"break-1"}""")
        toPlayer("event:received", """{"type":"captionTrackAdded","track":{"id":"cc-en","lang":"en","label":"English"}}""")
    }

    private fun videoEngine() {
        step("JS creates the video engine (at most 2000 kbps), then plays a stream with two qualities and two audio tracks " +
            "(one ad break from the ad session stand-in), pauses and seeks")
        // Three seconds of media with qualities of 1000 and 3000 kbps (bitrates 1000000 and
        // 3000000) and English and Spanish audio tracks.
        StandInMedia.serve("https://cdn.example/vod.m3u8", StandInMedia(3.0,
            videoQualities = listOf(1000, 3000).map { VideoQuality("v$it", "${it}k", it * 1000, "avc1", 30.0, it / 2, it / 4) },
            audioTracks = listOf("en", "es").map { AudioTrack(null, it, "audio-$it", false, it) }))
        // The ad server answers for ads.example and points at the cdn.example URL served above,
        // with one break at 1 s lasting 1 s.
        AdServer.serve("https://ads.example/vod.m3u8", AdServerResponse(
            Session.SessionResult.INITIALISED, "https://cdn.example/vod.m3u8", listOf(AdBreak(1000, 1000, listOf(advert("ad-1", 1000, 1000))))
        ))
        // create goes through invokePlayer and so gets a callbackId; callMethod messages go
        // through toPlayer without one.
        invokePlayer("videoEngine::create", """{"config":{"ads":{"enabled":true},"media":{"startBitrate":4000,"maxBitrate":2000}}}""")
        toPlayer("videoEngine::callMethod", """{"method":"play","payload":{"data":{"url":"https://ads.example/vod.m3u8","fileType":"m3u8"},""" +
            """"playlistItem":{"entry":{},"options":{"assetType":"vod"}},"config":{"ads":{"enabled":true}}}}""")
        // 6 rounds, or 1.5 s, which runs through the ad break.
        playFor(1500)
        toPlayer("videoEngine::callMethod", """{"method":"pause"}""")
        toPlayer("videoEngine::callMethod", """{"method":"seek","payload":{"time":0.5}}""")
        // playFor rounds 300 ms up to 2 rounds of 250 ms.
        playFor(300)
    }

    private fun playerServices() {
        step("JS asks the fullscreen services and the hooks (GDPR consent, platform metadata)")
        // The fullscreen services get a JSON null payload, the consent hook an empty object.
        invokePlayer("PlatformHelper::enterFullscreen", "null")
        invokePlayer("PlatformHelper::exitFullscreen", "null")
        invokePlayer("hook::checkGDPRConsent", "{}")
        invokePlayer("hook::addPlatformMetadata", """{"metadata":{"app":"example"}}""")
    }

    private fun uiMessage() {
        step("The UI page reports it has loaded (it gets the events so far) and sends a command")
        // The !! fails if there is no UI web view; the UI was enabled by the config in
        // playerEvents.
        val webView = player.uiWebView()!!
        val page = shadowOf(webView).getJavascriptInterface(PlayerUI.INTERFACE_NAME) as WebViewInterface
        page.handleLoaded()
        // Lets the events queued for the page be evaluated before the last one is read.
        idle()
        println("the page's last event: ${shadowOf(webView).lastEvaluatedJavascript}")
        page.processCommand("""{"name":"togglePlay"}""")
        settle()
    }

    private fun malformedEvent() {
        step("JS sends a malformed event: the bridge reports it to the block's callback")
        // The JSON is cut off inside the event object.
        sendToNative(playerId, """{"data":{"id":"event:received","data":{"type":""")
        settle()
    }

    private fun destroyPlayer() {
        step("The app destroys the player: it asks JS to destroy, and lets go of all once JS answers")
        player.destroy()
        settle()
        // destroy sends JS a message whose callbackId starts with "destroy:"; answering it with
        // empty data lets the player release everything.
        val callbackId = Regex("\"callbackId\":\"(destroy:[^\"]+)\"").find(js.received.last())!!.groupValues[1]
        sendToNative(playerId, """{"data":{"id":"$callbackId","data":{}}}""")
        // Real time for the bridge thread to stop before the check below.
        Thread.sleep(200)
        // Looks for any live thread named BridgeProcessor.
        println("player's bridge thread alive: ${Thread.getAllStackTraces().keys.any { it.name == "BridgeProcessor" && it.isAlive }}")
    }

    /**
     * Reaches the web view through the private uiManager field by reflection.
     */
    private fun PlayerBlockImpl.uiWebView() = (PlayerBlockImpl::class.java.getDeclaredField("uiManager")
        .apply { isAccessible = true }.get(this) as UIManager).webView

    /** A view of the app that may be shown in React Native: it crosses the bridge by id. */
    @IDizable
    class NativeView(context: Context) : FrameLayout(context)
}
