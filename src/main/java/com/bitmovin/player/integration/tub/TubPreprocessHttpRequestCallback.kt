/*
 * Adds a token header to DRM license requests, waiting on an asynchronous token refresh. The
 * request's DRM data goes to the settable drmTokenHandler, and the returned token future is
 * wrapped as a Future of the request, so the header is added only when get is called.
 */
package com.bitmovin.player.integration.tub

import com.bitmovin.player.api.drm.DrmRequest
import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.PreprocessHttpRequestCallback
import com.bitmovin.player.integration.tub.util.addHeader
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

internal class TubPreprocessHttpRequestCallback : PreprocessHttpRequestCallback {
    var drmTokenHandler: DrmTokenHandler? = null

    override fun preprocessHttpRequest(
            httpRequestType: HttpRequestType,
            httpRequest: HttpRequest
    ): Future<HttpRequest>? {
        // Only DrmRequest instances are handled; every other request returns null at once.
        val drmRequest = (httpRequest as? DrmRequest) ?: return null
        drmTokenHandler?.let { tokenHandler ->
            tokenHandler.refreshDrmToken(TubDrmRequest(drmRequest.drmData))
                    ?.let { tokenFuture ->
                        return object : Future<HttpRequest> {
                            override fun isDone(): Boolean = tokenFuture.isDone

                            // Blocks until the token arrives, then adds the header to the same
                            // request object and returns it; a null token leaves the request
                            // unchanged.
                            override fun get(): HttpRequest {
                                val drmToken = tokenFuture.get()
                                return drmRequest.withTokenHeader(drmToken)
                            }

                            // Same as get(), but the timeout limits the token wait, and a
                            // TimeoutException from it propagates.
                            override fun get(timeout: Long, unit: TimeUnit?): HttpRequest {
                                val drmToken = tokenFuture.get(timeout, unit)
                                return drmRequest.withTokenHeader(drmToken)
                            }

                            override fun cancel(mayInterruptIfRunning: Boolean): Boolean =
                                    tokenFuture.cancel(mayInterruptIfRunning)

                            override fun isCancelled(): Boolean = tokenFuture.isCancelled
                        }
                    }
        }
        // Reached when there is no handler or it returned no future, so the request goes
        // unprocessed.
        return null
    }

    private fun DrmRequest.withTokenHeader(token: String?): DrmRequest {
        token?.let {
            this.addHeader("x-isp-token" to token)
        }

        return this
    }
}
