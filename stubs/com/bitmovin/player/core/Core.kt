// Stand-in for the video player SDK's core services: the player config service and a source as the player holds it.
package com.bitmovin.player.core

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.SourceConfig

interface ConfigService {
    val playerConfig: PlayerConfig
}

class MediaSource(val config: SourceConfig, val metadata: Map<String, String>)
