// Stand-in for the video player SDK's analytics collector: attaches to a player (nothing is collected here).
package com.bitmovin.analytics.bitmovin.player

import android.content.Context
import com.bitmovin.analytics.BitmovinAnalyticsConfig
import com.bitmovin.player.api.Player

class BitmovinPlayerCollector(config: BitmovinAnalyticsConfig, context: Context) {
    fun attachPlayer(player: Player) {}

    fun detachPlayer() {}
}
