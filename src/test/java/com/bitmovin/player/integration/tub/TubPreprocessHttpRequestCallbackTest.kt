/*
 * Checks that a manifest request is not passed to the DRM token handler. The handler throws if
 * called, and preprocessHttpRequest must return null, leaving the request as it was.
 */
package com.bitmovin.player.integration.tub

import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.network.HttpRequestType
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Future

@RunWith(RobolectricTestRunner::class)
class TubPreprocessHttpRequestCallbackTest {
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
