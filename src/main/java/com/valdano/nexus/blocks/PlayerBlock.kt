/*
 * Makes the player block out of the bridge that createBlock opened for it.
 */
package com.valdano.nexus.blocks

import com.valdano.nexus.BlockBridge
import com.valdano.nexus.BlockDescriptor
import com.valdano.top.player.PlayerBlockImpl

/** The player block's maker: `nexusPlatform.createBlock<PlayerBlockImpl>("PlayerBlock")`. */
object PlayerBlock : BlockDescriptor<PlayerBlockImpl> {
    /**
     * The data argument is not used.
     */
    override fun create(bridge: BlockBridge, data: Any?): PlayerBlockImpl = PlayerBlockImpl(bridge)
}
