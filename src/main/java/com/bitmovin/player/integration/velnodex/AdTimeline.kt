package com.bitmovin.player.integration.velnodex

/**
 * The ad breaks of a stream in start order. Times passed in are stream (absolute) times in seconds.
 */
class AdTimeline(adBreaks: List<AdBreak>) {
    val adBreaks: List<AdBreak> = adBreaks.sortedBy { it.absoluteStart }

    /**
     * Content time for a stream time: the breaks that ended before it are left out; inside a break it is the
     * break's start in content time. For example, breaks at 0 s (30 s) and 600 s (60 s) map 700 to 610.
     */
    fun absoluteToRelative(time: Double): Double {
        val start = currentAdBreak(time)?.absoluteStart ?: time
        return start - adBreaks.filter { it.absoluteEnd <= start }.sumOf { it.duration }
    }

    fun currentAdBreak(time: Double): AdBreak? = adBreaks.firstOrNull { time >= it.absoluteStart && time < it.absoluteEnd }

    fun nextAdBreak(time: Double): AdBreak? = adBreaks.firstOrNull { it.absoluteStart > time }

    fun previousAdBreak(time: Double): AdBreak? = adBreaks.lastOrNull { it.absoluteStart <= time }
}
