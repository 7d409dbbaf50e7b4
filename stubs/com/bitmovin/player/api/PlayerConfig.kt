// Stand-in for the video player SDK's player config and its parts (style, playback, tweaks, network, adaptation).
package com.bitmovin.player.api

import com.bitmovin.android.exoplayer2.upstream.cache.Cache
import com.bitmovin.player.api.media.AdaptationConfig
import com.bitmovin.player.api.network.NetworkConfig

class StyleConfig {
    var isUiEnabled: Boolean = true
}

class PlaybackConfig {
    var isAutoplayEnabled: Boolean = false
    var isMuted: Boolean = false
}

class TweaksConfig {
    var useFiletypeExtractorFallbackForHls: Boolean = false
    var useDrmSessionForClearPeriods: Boolean = false
    var bandwidthEstimateWeightLimit: Int = 0
    var exoPlayerCache: Cache? = null
}

class PlayerConfig {
    var styleConfig: StyleConfig = StyleConfig()
    var playbackConfig: PlaybackConfig = PlaybackConfig()
    var tweaksConfig: TweaksConfig = TweaksConfig()
    var networkConfig: NetworkConfig? = NetworkConfig()
    var adaptationConfig: AdaptationConfig = AdaptationConfig()
}
