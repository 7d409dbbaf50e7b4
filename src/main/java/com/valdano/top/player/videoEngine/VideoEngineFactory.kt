package com.valdano.top.player.videoEngine

import android.content.Context
import android.view.ViewGroup
import com.valdano.nexus.BlockBridge
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.std.logger.TOPLog

internal val logger = TOPLog.getLogger("VideoEngine")

/** Makes the engine that plays in [container], configured by the payload's "config" map (a default config without one). */
fun createBitmovinEngine(context: Context, container: ViewGroup, config: BlockConfig, bridge: BlockBridge): VideoEngine =
    TubEngine(context, container, PlayConfig.fromMap(config["config"] as? Map<*, *>), bridge)
