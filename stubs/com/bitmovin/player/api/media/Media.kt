// Stand-in for the video player SDK's media type and adaptation settings.
package com.bitmovin.player.api.media

import com.bitmovin.player.api.media.video.quality.VideoAdaptationData

enum class MediaType { Video }

class AdaptationConfig {
    var initialBandwidthEstimateOverride: Long? = null
    var videoAdaptation: ((VideoAdaptationData) -> String)? = null
}
