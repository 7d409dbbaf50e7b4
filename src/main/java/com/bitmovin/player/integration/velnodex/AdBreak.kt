package com.bitmovin.player.integration.velnodex

/**
 * An SSAI ad break; times are in seconds on the stream's timeline. relativeStart is where the break starts on the
 * player's timeline, as the ad policy and the break list use it.
 */
class AdBreak(
    val type: String,
    override val scheduleTime: Double,
    val absoluteStart: Double,
    tubDuration: Double,
    val absoluteEnd: Double,
    val position: AdBreakPosition,
    override val ads: MutableList<Ad>
) : com.bitmovin.player.api.advertising.AdBreak {
    override val id: String = "$type-$absoluteStart"
    val duration: Double = tubDuration
    val relativeStart: Double = absoluteStart

    fun currentAd(time: Double): Ad? = ads.firstOrNull { time >= it.absoluteStart && time < it.absoluteEnd }
}

enum class AdBreakPosition(val value: String) {
    PREROLL("preroll"),
    MIDROLL("midroll"),
    POSTROLL("postroll"),
    UNKNOWN("unknown")
}
