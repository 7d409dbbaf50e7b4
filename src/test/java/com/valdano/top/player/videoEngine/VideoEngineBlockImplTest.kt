/*
 * Drives VideoEngineBlockImpl the way its JS side would: it sends videoEngine messages on a
 * TestBus and reads back the handle* commands the block sends, while idle and playFor step
 * playback. Each test creates the engine in a FrameLayout container and starts an item through the
 * play method. It then checks the ordered command names, their payloads and the state of the Tub
 * and its player. The tests cover teardown, ad breaks on VOD and live, the seek trap, later
 * playlist items, controls, captions, DRM tokens, bitrate bounds, audio tracks, cues, timed
 * metadata and unreadable input.
 */
package com.valdano.top.player.videoEngine

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.graphics.Color
import android.widget.FrameLayout
import com.bitmovin.player.PlayerView
import com.bitmovin.player.SubtitleView
import com.bitmovin.player.a.b
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.video.quality.VideoAdaptationData
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.metadata.emsg.EventMessage
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.source.StandInMedia
import com.bitmovin.player.integration.tub.Tub
import com.bitmovin.player.integration.tub.advert
import com.bitmovin.player.integration.tub.id3Tags
import com.bitmovin.player.integration.tub.idle
import com.bitmovin.player.integration.tub.playFor
import com.bitmovin.player.integration.tub.serveWithAds
import com.google.gson.Gson
import com.iab.omid.library.turner.adsession.AdSession
import com.iab.omid.library.turner.adsession.FriendlyObstructionPurpose
import com.velnodex.admanagement.AdBreak
import com.velnodex.admanagement.AdServer
import com.velnodex.admanagement.AdServerResponse
import com.velnodex.admanagement.Session
import com.valdano.nexus.TestBus
import com.valdano.nexus.testBridge
import com.valdano.top.player.config.PlayerFriendlyObstruction
import com.valdano.top.player.config.PlayerFriendlyObstructionPurpose
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoEngineBlockImplTest {
    private val bus = TestBus()
    /**
     * The block gets a main-looper Handler, and the helpers below call idle after each message
     * before anything is checked.
     */
    private val block = VideoEngineBlockImpl(testBridge(bus), Handler(Looper.getMainLooper()))
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val container = FrameLayout(activity)

    /**
     * Expects the engine's PlayerView as the container's first child and its player as a Tub; the
     * casts throw before create.
     */
    private val tub get() = (container.getChildAt(0) as PlayerView).player as Tub
    private val player get() = tub.player as b
    /**
     * Four qualities at 400, 1200, 3000 and 6000 kbps, with ids like q3000 and labels like 3000k;
     * the bitrate field is in bits per second, so q1200 carries 1200000.
     */
    private val qualities = listOf(400, 1200, 3000, 6000).map { VideoQuality("q$it", "${it}k", it * 1000, "avc1", 30.0, it / 10, it / 20) }

    /**
     * activity is set before create, which receives the container and the config parsed from JSON;
     * idle then lets setup run.
     */
    private fun create(config: String = "{}") {
        block.activity = activity
        block.create(mapOf("container" to container, "config" to Gson().fromJson(config, Map::class.java)))
        idle()
    }

    /**
     * Sends callMethod from block-1 and adds a payload field only when one is given, so
     * callMethod("pause") sends {"method":"pause"}.
     */
    private fun callMethod(method: String, payload: String? = null) {
        bus.fromJs("block-1", "videoEngine::callMethod", """{"method":"$method"${payload?.let { ",\"payload\":$it" } ?: ""}}""")
        idle()
    }

    /**
     * Builds the play payload: the media url and file type, the playlist entry with its assetType,
     * and the item's config.
     */
    private fun play(url: String, assetType: String, config: String = "{}", entry: String = "{}") =
        callMethod("play", """{"data":{"url":"$url","fileType":"m3u8"},"playlistItem":{"entry":$entry,"options":{"assetType":"$assetType"}},"config":$config}""")

    /** The VideoEngineCommands sent to the JS side so far: method and payload. */
    private fun commands(): List<Pair<String, Map<*, *>?>> = synchronized(bus.sent) { bus.sent.toList() }
        .map { (Gson().fromJson(it.substringAfter(' '), Map::class.java)["data"] as Map<*, *>) }
        .filter { it["id"] == "videoEngine::handleEvent" }
        .map { ((it["data"] as Map<*, *>)["data"] as Map<*, *>).let { c -> c["method"] as String to c["payload"] as Map<*, *>? } }

    /**
     * Command names in send order, minus the given names; for example,
     * methods("handleTimeChanged") hides the frequent time updates.
     */
    private fun methods(vararg leftOut: String) = commands().map { it.first }.filter { it !in leftOut }
    /**
     * The payload of the latest command with that name; it throws if there is no such command or
     * the payload is null.
     */
    private fun payload(method: String) = commands().last { it.first == method }.second!!

    @Test
    fun createMakesTheEngineInItsContainerAndDestroyTearsItDown() {
        // Serves 30 s of media at that url.
        StandInMedia.serve("https://cdn.test/ve-plain.m3u8", StandInMedia(30.0))
        // nativeRendering adds a SubtitleView as the container's second child.
        create("""{"captions":{"nativeRendering":true}}""")
        assertTrue(container.getChildAt(0) is PlayerView)
        assertTrue(container.getChildAt(1) is SubtitleView)
        play("https://cdn.test/ve-plain.m3u8", "vod")
        val player = player

        // destroy carries a callbackId, which must come back in a reply.
        bus.fromJs("block-1", "videoEngine::destroy", """{"data":null,"callbackId":"cb-destroy"}""")
        idle()
        // The command count is taken before a pause sent after destroy, and it must not grow.
        val sent = commands().size
        callMethod("pause")

        assertTrue(bus.sent.any { it.contains("\"id\":\"cb-destroy\"") })
        assertNull(block.videoEngine)
        assertEquals(0, container.childCount)
        // The player read before destroy has lost its source.
        assertNull(player.source)
        assertEquals(sent, commands().size)
    }

    @Test
    fun vodWithAnAdBreakReportsTheMediaTheBreakListAndTheAd() {
        // A 3 s item with one 1 s advert at 1 s; advert times are in milliseconds.
        serveWithAds("ve-vod.m3u8", StandInMedia(3.0), advert("a1", 1000, 1000))
        create()

        play("https://ads.test/ve-vod.m3u8", "vod", """{"ads":{"enabled":true}}""")
        // 1.3 s of play reaches the break, so the click lands on the ad; the next 2.3 s reach the
        // end.
        playFor(1300)
        callMethod("adClicked")
        playFor(2300)

        // handleAdBreakListChange is sent twice: once at load and again after the media starts.
        assertEquals(
            listOf(
                "handleMediaStarting", "handleMediaLoaded", "handleAdBreakListChange", "handleMediaReady", "handleMediaStarted",
                "handleAdBreakListChange", "handleAdStarting", "handleAdLoaded", "handleAdStarted", "handleAdCreativeStarted",
                "handleAdCreativeEnded", "handleAdFinished", "handleMediaFinished"
            ),
            methods("handleTimeChanged")
        )
        // The 1 s break is left out of the content's 2 s.
        assertEquals(false, payload("handleMediaLoaded")["isLive"])
        assertEquals(2.0, payload("handleMediaLoaded")["duration"])
        val adBreak = (payload("handleAdBreakListChange")["adBreaks"] as List<*>).single() as Map<*, *>
        assertEquals(1.0, adBreak["startTimeInSeconds"])
        assertEquals("a1", ((adBreak["adCreatives"] as List<*>).single() as Map<*, *>)["id"])
        // The creative identifier is expected as the advert id with a cr- prefix.
        assertEquals("cr-a1", (payload("handleAdCreativeStarted")["adCreative"] as Map<*, *>)["creativeIdentifier"])
        assertEquals(1.0, payload("handleAdLoaded")["duration"])
        // The click reaches the ad session as a clickThrough report for that creative.
        assertTrue(tub.velnodexSession!!.reports.contains("clickThrough cr-a1"))
        // Reported time is content time, so it ends near 2.0 and not at the stream's 3 s.
        assertEquals(2.0, payload("handleTimeChanged")["time"] as Double, 0.01)
    }

    @Test
    fun liveReportsItsBreaksMeasuresAdsWithTheObstructionsAndSeeksToTheLiveEdge() {
        // An infinite duration makes the item live, with an advert at 1 s.
        serveWithAds("ve-live.m3u8", StandInMedia(Double.POSITIVE_INFINITY, id3Tags(0.3, 3.0)), advert("l1", 1000, 1000))
        create()
        val overlay = FrameLayout(activity)
        // The MEDIA_CONTROLS purpose given here is expected to reach the measurement session as
        // VIDEO_CONTROLS.
        block.setInternalFriendlyObstructions(listOf(PlayerFriendlyObstruction("overlay", overlay, "controls", PlayerFriendlyObstructionPurpose.MEDIA_CONTROLS)))
        // The existing sessions are counted so that only the ones made from here on are checked.
        val sessionsBefore = AdSession.sessions.size

        play("https://ads.test/ve-live.m3u8", "live", """{"ads":{"enabled":true},"analytics":{"openMeasurement":{"enabled":true}}}""")
        idle(1500)
        // Exactly one measurement session is made for the break.
        val measured = AdSession.sessions.drop(sessionsBefore).single()
        assertEquals(FriendlyObstructionPurpose.VIDEO_CONTROLS, measured.obstructions[overlay])
        idle(1500)
        callMethod("seekToLive")

        assertEquals(true, payload("handleMediaLoaded")["isLive"])
        // Live media reports a duration of -1.0.
        assertEquals(-1.0, payload("handleMediaLoaded")["duration"])
        // Skips handleMediaStarted and the one command after it, then expects the whole break
        // followed by the seek to live.
        assertEquals(
            listOf(
                "handleAdBreakListChange", "handleAdStarting", "handleAdLoaded", "handleAdStarted", "handleAdCreativeStarted",
                "handleAdCreativeEnded", "handleAdFinished", "handleAdBreakListChange", "handleMediaSeekingStarted", "handleMediaSeekingFinished"
            ),
            methods("handleTimeChanged").dropWhile { it != "handleMediaStarted" }.drop(2)
        )
        // After the break the list is cleared.
        assertEquals(emptyList<Any>(), payload("handleAdBreakListChange")["adBreaks"])
        // The measured ad view is the container's first child, the PlayerView.
        assertEquals(measured.adView, container.getChildAt(0))
        // The seek to live is asked from time 0.0 exactly, and the finished seek lands within 0.3
        // of the end of the seekable range.
        assertEquals(0.0, payload("handleMediaSeekingStarted")["requestedTime"] as Double, 0.0)
        assertEquals(tub.seekableRange.end, payload("handleMediaSeekingFinished")["requestedTime"] as Double, 0.3)
    }

    @Test
    fun theAdPolicyTrapsASeekPastTheSecondUnwatchedBreakOnThePlayersTimeline() {
        // A 10 s item with 1 s adverts at 2 s and 6 s.
        serveWithAds("ve-tve.m3u8", StandInMedia(10.0), advert("t1", 2000, 1000), advert("t2", 6000, 1000))
        create()
        // tve is enabled with a trapDuration of 2 on top of ads.
        play("https://ads.test/ve-tve.m3u8", "vod", """{"ads":{"enabled":true},"features":{"tve":{"enabled":true,"trapDuration":2}}}""")
        callMethod("pause")

        // From paused playback, a seek to 7.5 passes both unwatched breaks.
        callMethod("seek", """{"time":7.5}""")

        // 1 s before the unwatched break at 6 s; the break list gives the breaks on the same timeline.
        assertEquals(5.0, player.currentTime, 0.0)
        assertEquals(listOf(2.0, 6.0), (payload("handleAdBreakListChange")["adBreaks"] as List<*>).map { (it as Map<*, *>)["startTimeInSeconds"] })
    }

    @Test
    fun aPlainItemAfterAnSsaiItemPlaysWithoutTheEarlierAds() {
        // An ad item with a break at 3 s, and a 6 s item served with no ads.
        serveWithAds("ve-ssai.m3u8", StandInMedia(6.0), advert("p1", 3000, 1000))
        StandInMedia.serve("https://cdn.test/ve-noads.m3u8", StandInMedia(6.0))
        create()
        play("https://ads.test/ve-ssai.m3u8", "vod", """{"ads":{"enabled":true}}""")
        playFor(500)
        // Commands after this count belong to the second item.
        val sent = commands().size

        play("https://cdn.test/ve-noads.m3u8", "vod")
        // Seeks past 3 s, where the first item's break was.
        callMethod("seek", """{"time":3.2}""")
        playFor(500)

        val later = commands().drop(sent)
        // The plain item reports its full 6 s and an empty break list, and no ad starts.
        assertEquals(6.0, later.last { it.first == "handleMediaLoaded" }.second!!["duration"])
        assertEquals(emptyList<Any>(), later.last { it.first == "handleAdBreakListChange" }.second!!["adBreaks"])
        assertTrue(later.none { it.first == "handleAdStarting" })
    }

    @Test
    fun openMeasurementMeasuresTheAdsOfASecondItem() {
        // The first item has an advert at 1 s.
        serveWithAds("ve-om.m3u8", StandInMedia(3.0), advert("m1", 1000, 1000))
        // The second item's break is a postroll.
        AdServer.serve("https://ads.test/ve-om-post.m3u8", AdServerResponse(Session.SessionResult.INITIALISED, "https://cdn.test/ve-om.m3u8",
            listOf(AdBreak(2000, 1000, listOf(advert("m2", 2000, 1000)), position = "postroll"))))
        create()
        val config = """{"ads":{"enabled":true},"analytics":{"openMeasurement":{"enabled":true}}}"""
        play("https://ads.test/ve-om.m3u8", "vod", config)
        playFor(2300)
        // Counted after the first item so that only the second item's sessions are checked.
        val sessionsBefore = AdSession.sessions.size

        play("https://ads.test/ve-om-post.m3u8", "vod", config)
        playFor(2300)

        // The second item gets exactly one session, whose first three events are sessionStart,
        // loaded POSTROLL and impression.
        assertEquals(listOf("sessionStart", "loaded POSTROLL", "impression"), AdSession.sessions.drop(sessionsBefore).single().events.take(3))
    }

    @Test
    fun playbackControlsReachThePlayerAndAreReportedBack() {
        StandInMedia.serve("https://cdn.test/ve-controls.m3u8", StandInMedia(30.0))
        create()
        // A config volume of 0.5 becomes 50 on the player, and handleVolumeChanged is sent right
        // after handleMediaStarting.
        play("https://cdn.test/ve-controls.m3u8", "vod", """{"playback":{"volume":0.5}}""")
        idle(1000)

        callMethod("pause")
        assertTrue(player.isPaused)
        callMethod("resume")
        assertTrue(player.isPlaying)
        callMethod("seek", """{"time":10}""")
        assertEquals(10.0, player.currentTime, 0.01)
        callMethod("playbackSpeed", """{"playbackSpeed":2.0}""")
        assertEquals(2f, player.playbackSpeed)
        // stop clears the source and is reported as handlePaused, then handleStopped.
        callMethod("stop")
        assertNull(player.source)

        assertEquals(50, player.volume)
        assertEquals(
            listOf(
                "handleMediaStarting", "handleVolumeChanged", "handleMediaLoaded", "handleAdBreakListChange", "handleMediaReady", "handleMediaStarted",
                "handleAdBreakListChange", "handlePaused", "handleResumed", "handleMediaSeekingStarted", "handleMediaSeekingFinished",
                "handlePaused", "handleStopped"
            ),
            methods("handleTimeChanged")
        )
        // Values are rounded here: the seek to 10 starts from about 1 s of play, while the
        // finished seek reports exactly 10 for both values.
        assertEquals(mapOf("requestedTime" to 10.0, "time" to 1.0), payload("handleMediaSeekingStarted").mapValues { Math.round(it.value as Double).toDouble() })
        assertEquals(mapOf("requestedTime" to 10.0, "time" to 10.0), payload("handleMediaSeekingFinished"))
    }

    @Test
    fun externalCaptionTracksAreSelectedDeselectedAndStyled() {
        StandInMedia.serve("https://cdn.test/ve-cc.m3u8", StandInMedia(30.0))
        create("""{"captions":{"nativeRendering":true}}""")
        // An external track gets the id channel:lang, so cc1 with en gives cc1:en.
        play(
            "https://cdn.test/ve-cc.m3u8", "vod",
            entry = """{"captions":{"enabled":true,"sources":[{"type":"external","tracks":[{"lang":"en","channel":"cc1","label":"English","url":"https://cdn.test/en.vtt"}]}]}}"""
        )
        idle()

        // Selecting the track loads its url as the player's subtitle, and deselecting clears it.
        callMethod("selectCaptionTrack", """{"trackId":"cc1:en"}""")
        assertEquals("https://cdn.test/en.vtt", player.subtitle?.url)
        callMethod("deselectCaptionTrack", """{"trackId":"cc1:en"}""")
        assertNull(player.subtitle)
        // The new style reaches the SubtitleView, the second child, where yellow becomes
        // Color.YELLOW.
        callMethod("updateCaptionSettings", """{"settings":{"foregroundColor":"yellow","size":"large"}}""")

        val tracks = commands().filter { it.first == "handleCaptionTrack" }.map { it.second!! }
        // The track is reported as added at play, then as selected and deselected.
        assertEquals(listOf("added", "selected", "deselected"), tracks.map { it["action"] })
        // While selected, the track is active and its source is reported as webvtt.
        assertEquals(
            mapOf("id" to "cc1:en", "active" to true, "source" to "webvtt", "channel" to "cc1", "lang" to "en", "label" to "English"),
            tracks[1]["track"]
        )
        assertEquals(Color.YELLOW, (container.getChildAt(1) as SubtitleView).style.foregroundColor)
    }

    @Test
    fun drmLicenseRequestsWaitForTheTokenTheJsSideApplies() {
        StandInMedia.serve("https://cdn.test/ve-drm.m3u8", StandInMedia(30.0))
        create()
        // Widevine DRM with a license server and one extra header.
        play("https://cdn.test/ve-drm.m3u8", "vod", """{"drm":{"widevine":{"licenseServer":"https://license.test/wv","headers":{"a":"b"}}}}""")

        // The engine asks the JS side for a token, and the id in that request is sent back with
        // applyDRMToken.
        val request = waitFor { commands().lastOrNull { it.first == "handleDRMTokenRequest" }?.second }
        assertEquals("widevine", request["protection"])
        callMethod("applyDRMToken", """{"id":"${request["id"]}","token":"t0k3n"}""")
        // Polls until the player has made a license request.
        val license = waitFor { player.licenseRequests.firstOrNull() }

        // The applied token is added to the configured headers as x-isp-token.
        assertEquals(mapOf("a" to "b", "x-isp-token" to "t0k3n"), license.headers)
    }

    @Test
    fun bitrateBoundsFilterTheProfilesAndTheAdaptationAndAProfileCanBeChosen() {
        StandInMedia.serve("https://cdn.test/ve-abr.m3u8", StandInMedia(30.0, videoQualities = qualities))
        // minBitrate is in kbps: 1000 drops q400, and the profiles are listed highest first.
        create("""{"media":{"minBitrate":1000}}""")
        play("https://cdn.test/ve-abr.m3u8", "vod")
        val profileIds = { profiles: Any? -> (profiles as List<*>).map { (it as Map<*, *>)["id"] } }
        assertEquals(listOf("q6000", "q3000", "q1200"), profileIds(payload("handleMediaLoaded")["profiles"]))

        // A maxBitrate of 4000 on top of the minimum also drops q6000.
        callMethod("updateConfig", """{"config":{"media":{"maxBitrate":4000}}}""")
        callMethod("setMediaProfile", """{"mediaProfileId":"q3000"}""")

        assertEquals(listOf("q3000", "q1200"), profileIds(payload("handleMediaProfilesChanged")["profiles"]))
        val adapt = tub.config.adaptationConfig.videoAdaptation!!
        // The adaptation callback moves each suggested quality into the bounds: q400 rises to
        // q1200, q6000 falls to q3000, and the others stay.
        assertEquals(listOf("q1200", "q1200", "q3000", "q3000"), qualities.map { adapt(VideoAdaptationData(it.id)) })
        assertEquals("q3000", player.videoQuality?.id)
        // The chosen profile is reported by id as the target profile.
        assertEquals(mapOf("profileId" to "q3000"), payload("handleMediaTargetProfileChanged"))
    }

    @Test
    fun theBitrateBoundsChooseTheQualityThatIsDownloadedAndPlayed() {
        StandInMedia.serve("https://cdn.test/ve-bounds.m3u8", StandInMedia(30.0, videoQualities = qualities))
        // An 8000 kbps estimate alone would give q6000, the default 1000 kbps one q400.
        val played = listOf("""{"startBitrate":8000,"maxBitrate":4000}""", """{"minBitrate":1000}""").map { media ->
            create("""{"media":$media}""")
            play("https://cdn.test/ve-bounds.m3u8", "vod")
            bus.fromJs("block-1", "videoEngine::destroy", """{"data":null,"callbackId":"cb-destroy"}""")
            idle()
            listOf("handleMediaRequestProfileChanged", "handleMediaProfileChanged").map { payload(it)["label"] }
        }

        // The 4000 cap holds the 8000 kbps start at q3000, and the 1000 floor lifts the default
        // start to q1200.
        assertEquals(listOf(listOf("3000k", "3000k"), listOf("1200k", "1200k")), played)
    }

    @Test
    fun audioTracksCuesAndTimedMetadataComeBackAndLiveSeeksLand() {
        // The external caption url serves one cue, from 0.5 s to 1.0 s.
        StandInMedia.serve("https://cdn.test/ve-en.vtt", StandInMedia(30.0, cues = listOf(Cue(0.5, 1.0, "Hello"))))
        // Two audio tracks; the second, a-es, has its flag set and is the one expected as
        // selected.
        val audio = listOf(AudioTrack(null, "English", "a-en", false, "en"), AudioTrack(null, "Spanish", "a-es", true, "es"))
        // An emsg with id 7 and message "hi", expected back as strings.
        val emsg = Metadata(0.2, listOf(EventMessage("urn:test", null, 7, "hi".toByteArray())))
        StandInMedia.serve("https://cdn.test/ve-tracks.m3u8", StandInMedia(Double.POSITIVE_INFINITY, listOf(emsg), audioTracks = audio))
        create()
        play(
            "https://cdn.test/ve-tracks.m3u8", "live",
            entry = """{"captions":{"enabled":true,"sources":[{"type":"external","tracks":[{"lang":"en","channel":"cc1","label":"English","url":"https://cdn.test/ve-en.vtt"}]}]}}"""
        )
        callMethod("selectCaptionTrack", """{"trackId":"cc1:en"}""")
        idle(1500)
        // Seeks to 0.4 in the live stream after 1.5 s of play, then seekToLive follows.
        callMethod("seek", """{"time":0.4}""")
        val seekLanded = payload("handleMediaSeekingFinished")
        callMethod("seekToLive")

        // Audio track commands and cue commands, each keyed by its track id or, for cues, by its
        // action.
        val events = commands().filter { it.first.startsWith("handleMediaAudio") || it.first == "handleCaptionCue" }
        assertEquals(
            listOf("handleMediaAudioTrackAvailabilityChanged" to "a-en", "handleMediaAudioTrackAvailabilityChanged" to "a-es",
                "handleMediaAudioTrackSelected" to "a-es", "handleCaptionCue" to "entered", "handleCaptionCue" to "exited"),
            events.map { (method, payload) -> method to ((payload!!["track"] as? Map<*, *>)?.get("id") ?: payload["action"]) }
        )
        assertEquals("cc1:en", (payload("handleCaptionCue")["cue"] as Map<*, *>)["trackId"])
        assertEquals(mapOf("start" to 0.5, "end" to 1.0), (payload("handleCaptionCue")["cue"] as Map<*, *>)["range"])
        assertEquals(mapOf("subType" to "emsg", "id" to "7", "messageData" to "hi"), payload("handleMediaTimedMetadataParsed")["metadata"])
        // The seek lands where asked, and the live edge is where it was (1.5 s in).
        assertEquals(
            listOf(0.4, 0.4, 1.5, 1.5),
            listOf(seekLanded, payload("handleMediaSeekingFinished")).flatMap { listOf(it["requestedTime"], it["time"]) }.map { Math.round(it as Double * 100) / 100.0 }
        )
    }

    @Test
    fun unreadableArgumentsAndUnknownTracksChangeNothing() {
        // Before create there is no engine: the commands do nothing.
        callMethod("pause")
        StandInMedia.serve("https://cdn.test/ve-mp4.mp4", StandInMedia(30.0))
        create("""{"media":{"maxBitrate":4000}}""")
        // An mp4 play with an empty playlistItem is expected to play as a progressive source.
        callMethod("play", """{"data":{"url":"https://cdn.test/ve-mp4.mp4","fileType":"mp4"},"playlistItem":{}}""")
        idle(500)
        // Command names before the unreadable calls; updateConfig may add only
        // handleMediaProfilesChanged.
        val before = methods("handleTimeChanged")

        // A non-numeric time, an unknown track id, a missing payload and an unknown method must
        // each change nothing.
        callMethod("seek", """{"time":"soon"}""")
        callMethod("selectCaptionTrack", """{"trackId":"cc9:xx"}""")
        callMethod("selectCaptionTrack")
        callMethod("unknownMethod", """{"x":1}""")
        callMethod("updateConfig", """{"config":{"media":{"minBitrate":500}}}""")

        assertEquals(SourceType.Progressive, player.source?.config?.type)
        assertEquals(before + "handleMediaProfilesChanged", methods("handleTimeChanged"))
        // A source without qualities has no profiles to offer.
        assertEquals(emptyList<Any>(), payload("handleMediaLoaded")["profiles"])
        assertEquals(emptyList<Any>(), payload("handleMediaProfilesChanged")["profiles"])
    }

    /**
     * Polls get every 20 ms, idling between tries, for up to 5 s; one last try after the deadline
     * throws through !! if it still gives null.
     */
    private fun <T> waitFor(get: () -> T?): T {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            get()?.let { return it }
            Thread.sleep(20)
            idle()
        }
        return get()!!
    }
}
