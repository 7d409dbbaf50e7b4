/*
 * Lists SCTE descriptor tags by integer code; findByValue returns the matching entry from a map
 * built once over all entries, or null for an unlisted code.
 */
package com.valdano.top.player.metadata.scte

/**
 * The type of the descriptor
 */
enum class SCTEDescriptorType(val value: Int) {
    /**
     * AVAIL
     */
    AVAIL(0x00),

    /**
     * SEGMENTATION
     */
    SEGMENTATION(0x02),

    /**
     * UNKNOWN
     */
    UNKNOWN(0xFFFFFFFF.toInt());

    companion object {
        private val types: Map<Int, SCTEDescriptorType> = SCTEDescriptorType.values().associateBy {
            it.value
        }

        fun findByValue(value: Int): SCTEDescriptorType? = types[value]
    }
}
