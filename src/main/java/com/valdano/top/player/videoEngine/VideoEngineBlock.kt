package com.valdano.top.player.videoEngine

import com.valdano.top.player.config.PlayerFriendlyObstruction
import java.io.Closeable

/** The `videoEngine::create` payload: "container" (the ViewGroup to play in) and "config" (a PlayConfig map). */
typealias BlockConfig = Map<String, Any?>

/** The native side of the video engine, created and driven by its JS partner over the bridge. */
interface VideoEngineBlock : Closeable {
    fun create(config: BlockConfig)
    fun setInternalFriendlyObstructions(friendlyObstructions: List<PlayerFriendlyObstruction>)
}
