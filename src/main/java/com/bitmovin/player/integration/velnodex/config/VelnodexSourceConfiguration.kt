/*
 * Carries the session playback mode used as a source's Velnodex asset type.
 */
package com.bitmovin.player.integration.velnodex.config

import com.velnodex.admanagement.Session

data class VelnodexSourceConfiguration(
    val assetType: Session.PlaybackMode
)
