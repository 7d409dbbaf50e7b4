// Stand-in for the video player SDK's timed metadata: a list of entries from one time.
package com.bitmovin.player.api.metadata

class Metadata(val startTime: Double, private val entries: List<Entry>) {
    interface Entry {
        val type: String
    }

    fun length(): Int = entries.size

    operator fun get(index: Int): Entry = entries[index]
}
