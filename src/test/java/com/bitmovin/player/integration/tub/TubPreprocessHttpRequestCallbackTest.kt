package com.bitmovin.player.integration.tub

import com.bitmovin.player.api.StandInPlayer
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.source.StandInMedia
import java.util.concurrent.CompletableFuture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TubPreprocessHttpRequestCallbackTest {
    @Test
    fun licenseRequestWaitsForTheRefreshedTokenAndCarriesIt() {
        StandInMedia.serve("https://cdn.test/drm.mpd", StandInMedia(30.0))
        val token = CompletableFuture<String>()
        val asked = CountDownLatch(1)
        val requests = mutableListOf<TubDrmRequest>()
        val tub = newTub()
        tub.drmTokenHandler = object : DrmTokenHandler {
            override fun refreshDrmToken(drmRequest: TubDrmRequest): Future<String> {
                requests.add(drmRequest)
                asked.countDown()
                return token
            }
        }
        val source = Source.create(SourceConfig("https://cdn.test/drm.mpd", SourceType.Dash))
        source.config.drmConfig = WidevineConfig("https://license.test/wv")

        tub.load(source, null)
        idle()
        assertTrue(asked.await(5, TimeUnit.SECONDS))
        val player = tub.player as StandInPlayer
        idle()
        assertTrue(player.licenseRequests.isEmpty())

        token.complete("t0k3n")
        val deadline = System.currentTimeMillis() + 5000
        while (player.licenseRequests.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        val request = player.licenseRequests.single()
        assertEquals("https://license.test/wv", request.url)
        assertEquals("t0k3n", request.headers?.get("x-isp-token"))
        assertEquals("https://cdn.test/drm.mpd", String(requests.single().drmData.rawData))
    }

    @Test
    fun onlyDrmRequestsAreHandedToTheTokenHandler() {
        val callback = TubPreprocessHttpRequestCallback()
        callback.drmTokenHandler = object : DrmTokenHandler {
            override fun refreshDrmToken(drmRequest: TubDrmRequest): Future<String>? = error("not a DRM request")
        }
        val manifest = HttpRequest("https://cdn.test/a.m3u8", mapOf("a" to "b"), null, "GET")

        assertNull(callback.preprocessHttpRequest(HttpRequestType.ManifestHlsMaster, manifest))
    }
}
