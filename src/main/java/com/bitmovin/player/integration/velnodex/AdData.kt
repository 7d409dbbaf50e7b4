/*
 * Implements the player's AdData with immutable fields; each bitrate defaults to -1 when omitted.
 */
package com.bitmovin.player.integration.velnodex

data class AdData(
    override val mimeType: String,
    override val bitrate: Int = -1,
    override val minBitrate: Int = -1,
    override val maxBitrate: Int = -1
) : com.bitmovin.player.api.advertising.AdData
