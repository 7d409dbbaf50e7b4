// Stand-in for the video player SDK's player config and its parts (style, playback, tweaks, network, adaptation).
package com.bitmovin.player.api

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
}

class PlayerConfig {
    var styleConfig: StyleConfig = StyleConfig()
    var playbackConfig: PlaybackConfig = PlaybackConfig()
    var tweaksConfig: TweaksConfig = TweaksConfig()
    var networkConfig: NetworkConfig? = NetworkConfig()
    var adaptationConfig: AdaptationConfig = AdaptationConfig()
}
