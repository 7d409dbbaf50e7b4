package com.bitmovin.player.integration.tub

import com.bitmovin.player.api.drm.DrmData

/**
 * @property [drmData] The DRM data of the request
 */
data class TubDrmRequest(val drmData: DrmData)
