package com.valdano.top.player.common.ads

/** The ad session's break position as the player's, matched by name; UNKNOWN otherwise. */
fun com.bitmovin.player.integration.velnodex.AdBreakPosition.toAdBreakPosition(): AdBreakPosition =
    AdBreakPosition.values().firstOrNull { it.name == this.name } ?: AdBreakPosition.UNKNOWN
