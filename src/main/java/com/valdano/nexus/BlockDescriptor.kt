package com.valdano.nexus

/**
 * The maker of one kind of block: a Kotlin object named after the block in
 * com.valdano.nexus.blocks, found by findDescriptorByName.
 */
public interface BlockDescriptor<out B> {
    /**
     * Builds the block around the bridge to its JS partner; data is what createBlock was given.
     */
    public fun create(bridge: BlockBridge, data: Any?): B
}
