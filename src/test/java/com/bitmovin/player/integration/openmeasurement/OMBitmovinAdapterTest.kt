package com.bitmovin.player.integration.openmeasurement

import android.widget.FrameLayout
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.source.StandInMedia
import com.bitmovin.player.integration.tub.advert
import com.bitmovin.player.integration.tub.id3Tags
import com.bitmovin.player.integration.tub.idle
import com.bitmovin.player.integration.tub.newTub
import com.bitmovin.player.integration.velnodex.config.VelnodexSourceConfiguration
import com.iab.omid.library.turner.adsession.AdSession
import com.velnodex.admanagement.AdBreak
import com.velnodex.admanagement.AdServer
import com.velnodex.admanagement.AdServerResponse
import com.velnodex.admanagement.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OMBitmovinAdapterTest {
    @Test
    fun eachAdIsMeasuredInItsOwnSessionAndObstructionFailuresAreReported() {
        val context = RuntimeEnvironment.getApplication()
        StandInMedia.serve("https://cdn.test/om.m3u8", StandInMedia(Double.POSITIVE_INFINITY, id3Tags(0.3, 4.0)))
        val adBreak = AdBreak(1000, 2000, listOf(advert("o1", 1000, 1000), advert("o2", 2000, 1000)))
        AdServer.serve("https://ads.test/om.m3u8", AdServerResponse(Session.SessionResult.INITIALISED, "https://cdn.test/om.m3u8", listOf(adBreak)))
        val tub = newTub()
        val errors = mutableListOf<OMErrorEvent>()
        tub.addListener(OMErrorEvent::class.java) { errors.add(it) }
        val playerView = FrameLayout(context)
        val sessionsBefore = AdSession.sessions.size

        tub.load(
            Source.create(SourceConfig("https://ads.test/om.m3u8", SourceType.Hls)),
            VelnodexSourceConfiguration(Session.PlaybackMode.LIVE),
            openMeasurementConfig = OMAnalyticsConfiguration(context, "partner", tub, playerView)
        )
        // An obstruction whose view is gone cannot be registered with the ad's session.
        tub.addOpenMeasurementFriendlyObstruction(OMFriendlyObstruction(null, OMFriendlyObstructionPurpose.OTHER, "gone", "ob1"))
        idle(1300)
        tub.mute()
        idle(2000)

        val sessions = AdSession.sessions.drop(sessionsBefore)
        assertEquals(2, sessions.size)
        assertEquals(
            listOf(
                "sessionStart", "loaded MIDROLL", "impression", "start 1.0 1.0",
                "firstQuartile", "midpoint", "thirdQuartile", "complete", "sessionFinish"
            ),
            sessions[0].events.filter { it != "volumeChange 0.0" }
        )
        assertTrue("volumeChange 0.0" in sessions[0].events)
        assertEquals(playerView, sessions[0].adView)
        assertEquals(listOf(OMErrorCode.FRIENDLY_OBSTRUCTION_REGISTER_FAIL, OMErrorCode.FRIENDLY_OBSTRUCTION_REGISTER_FAIL), errors.map { it.code })
    }
}
