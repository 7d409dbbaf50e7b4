package com.bitmovin.player.integration.tub

import java.util.concurrent.Future

/**
 * Supplies the token for a DRM license request. A null future sends the request unchanged.
 */
interface DrmTokenHandler {
    fun refreshDrmToken(drmRequest: TubDrmRequest): Future<String>?
}
