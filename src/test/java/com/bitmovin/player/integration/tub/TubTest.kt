/*
 * Runs Tub against served media and ad sessions on Robolectric. It covers DVR live sessions
 * through the proxy, session failures, seeks trapped by the ad policy, skipping of watched breaks,
 * seek events in content time and companion ads. Each test drives time with idle or playFor.
 */
package com.bitmovin.player.integration.tub

import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.source.StandInMedia
import com.bitmovin.player.integration.velnodex.VelnodexLiveInitialisationType
import com.bitmovin.player.integration.velnodex.config.VelnodexSourceConfiguration
import com.velnodex.admanagement.AdServer
import com.velnodex.admanagement.AdServerResponse
import com.velnodex.admanagement.Advert
import com.velnodex.admanagement.CompanionCreative
import com.velnodex.admanagement.Property
import com.velnodex.admanagement.Resource
import com.velnodex.admanagement.Session
import com.velnodex.admanagement.SessionDVRLive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TubTest {
    /**
     * Every source here is HLS.
     */
    private fun source(url: String) = Source.create(SourceConfig(url, SourceType.Hls))

    @Test
    fun dvrLiveThroughTheProxyGetsADvrSession() {
        // A nonlinear advert has no linear creative.
        serveWithAds("dvr.m3u8", StandInMedia(Double.POSITIVE_INFINITY), Advert("n1", 1, 5000, 1000, null, isNonLinear = true))
        val tub = newTub(VelnodexLiveInitialisationType.PROXY)

        // DVR live with proxy initialisation: the session URL gains query parameters, while Tub
        // plays the cdn URL the ad server returned.
        tub.load(source("https://ads.test/dvr.m3u8"), VelnodexSourceConfiguration(Session.PlaybackMode.DVRLIVE))
        idle(500)

        val session = tub.velnodexSession!!
        assertTrue(session is SessionDVRLive)
        assertEquals("https://ads.test/dvr.m3u8?yo.pdt=sync&yo.lpa=dur&yo.av=3", session.url)
        assertEquals("https://cdn.test/dvr.m3u8", tub.source?.config?.url)
        assertTrue(tub.isPlaying)
        // The nonlinear advert still forms the single break of the timeline.
        assertEquals(listOf("n1"), tub.adTimeline!!.adBreaks.single().ads.map { it.id })
        tub.destroy()
    }

    @Test
    fun failedSessionsReportTheirCodeAndPlayTheStreamWithoutAds() {
        StandInMedia.serve("https://cdn.test/plain.m3u8", StandInMedia(30.0))
        StandInMedia.serve("https://cdn.test/failing.m3u8", StandInMedia(30.0))
        AdServer.serve("https://cdn.test/failing.m3u8", AdServerResponse(Session.SessionResult.FAILED, null))
        // The first stream is no SSAI stream at all (the ad server does not know it).
        for ((url, code) in listOf("https://cdn.test/plain.m3u8" to 6002, "https://cdn.test/failing.m3u8" to 6005)) {
            val tub = newTub()
            val log = EventLog(tub, SourceEvent.Error::class.java)

            tub.load(source(url), VelnodexSourceConfiguration(Session.PlaybackMode.VOD))
            idle(100)

            assertEquals(listOf(code), log.events.map { (it as SourceEvent.Error).data })
            assertEquals(url, tub.source?.config?.url)
            assertTrue(tub.isPlaying)
            tub.destroy()
        }
    }

    @Test
    fun adPolicyTrapsASeekPastAnUnwatchedBreak() {
        serveWithAds("tve.m3u8", StandInMedia(60.0), advert("t1", 10_000, 10_000))
        val tub = newTub()
        // The break covers 10 to 20 s of the stream and has not been watched.
        tub.load(source("https://ads.test/tve.m3u8"), VelnodexSourceConfiguration(Session.PlaybackMode.VOD), TubAdPolicy(5, true))
        idle()
        // Paused so that currentTime changes only through the seeks below.
        tub.pause()

        // This seek crosses the unwatched break and ends at 9.0, one second before it starts.
        tub.seek(22.0)
        idle()
        assertEquals(9.0, tub.currentTime, 0.0)

        // The second seek is not moved and lands at 40.
        tub.seek(40.0)
        idle()
        assertEquals(40.0, tub.currentTime, 0.0)
        tub.destroy()
    }

    @Test
    fun aWatchedBreakIsStillSkippedAfterASeekPastTheLastBreak() {
        serveWithAds("watched.m3u8", StandInMedia(30.0), advert("w1", 2000, 1000))
        val tub = newTub()
        tub.load(source("https://ads.test/watched.m3u8"), VelnodexSourceConfiguration(Session.PlaybackMode.VOD))
        // 14 rounds of 250 ms take the playhead past the break at 2 to 3 s.
        playFor(3500)
        // The break at 2 s is watched. Its polling starts as it comes near again and ends on a seek past the last break;
        // after a seek back it must start again, so the break is skipped.
        tub.seek(0.5)
        playFor(750)
        tub.seek(10.0)
        idle(250)
        tub.seek(0.5)
        playFor(1750)

        // From 0.5 s, 7 rounds play 1.75 s, reaching 2.25 s; passing 3.0 needs the break's 1 s to
        // be jumped.
        assertTrue(tub.currentTime > 3.0)
        tub.destroy()
    }

    @Test
    fun seekListenersHearEachSeekOnceInContentTime() {
        serveWithAds("seek.m3u8", StandInMedia(60.0), advert("s1", 10_000, 10_000))
        val tub = newTub()
        val log = EventLog(tub, PlayerEvent.Seek::class.java)
        tub.load(source("https://ads.test/seek.m3u8"), VelnodexSourceConfiguration(Session.PlaybackMode.VOD))
        idle()
        tub.pause()

        // A seek the ad policy allows stays where it landed, fraction and all.
        tub.seek(40.5)
        idle()

        // Content time leaves out the 10 s break before the target: 40.5 − 10 = 30.5. currentTime
        // stays in stream time.
        assertEquals(listOf(30.5), log.events.map { (it as PlayerEvent.Seek).to.time })
        assertEquals(40.5, tub.currentTime, 0.0)
        tub.destroy()
    }

    @Test
    fun companionAdIsShownReportedOnceAndClickedThrough() {
        val html = "<a style='color:#fff;width:100%' href='https://click.test/c1'>c1</a>"
        val companion = CompanionCreative(
            mapOf(Resource.ResourceType.HTML to Resource(html)),
            mapOf("id" to Property("c1"), "adSlotId" to Property("slot1")),
            "https://click.test/c1"
        )
        // A BrightLine companion (not shown without a player view) comes first and keeps no other from rendering.
        val brightLine = CompanionCreative(mapOf(Resource.ResourceType.HTML to Resource("https://bl.test/b1")),
            mapOf("id" to Property("b1"), "apiFramework" to Property("BrightLine")))
        // Live stream with ID3 tags from 0.3 to 3.0 s; the advert runs from 1 to 2 s and carries
        // both companions, b1 first.
        serveWithAds("comp.m3u8", StandInMedia(Double.POSITIVE_INFINITY, id3Tags(0.3, 3.0)), advert("c", 1000, 1000, listOf(brightLine, companion)))
        val container = FrameLayout(RuntimeEnvironment.getApplication())
        val clicks = mutableListOf<String>()
        val tub = newTub()
        tub.companionAdListener = object : CompanionAdListener {
            override fun onCompanionAdClicked(clickThroughUrl: String) {
                clicks.add(clickThroughUrl)
            }
        }

        tub.load(
            source("https://ads.test/comp.m3u8"), VelnodexSourceConfiguration(Session.PlaybackMode.LIVE),
            companionAdConfig = CompanionAdConfiguration(listOf(CompanionAdContainer("slot1", container, true)))
        )
        // 1.5 s in, the advert is running and the slot1 container holds a LinearLayout with the
        // companion's WebView.
        idle(1500)

        val webView = (container.getChildAt(0) as LinearLayout).getChildAt(0) as WebView
        assertEquals(html, shadowOf(webView).lastLoadDataWithBaseURL.data)
        // A link load in the WebView counts as a click: the listener gets the click-through URL
        // and the session reports one view and one click.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://click.test/c1")
        assertEquals(listOf("https://click.test/c1"), clicks)
        assertEquals(listOf("companionView c1", "companionClick c1"), tub.velnodexSession!!.reports.filter { it.startsWith("companion") })

        // At 3 s the advert has ended and the container is emptied.
        idle(1500)
        assertEquals(0, container.childCount)
    }
}
