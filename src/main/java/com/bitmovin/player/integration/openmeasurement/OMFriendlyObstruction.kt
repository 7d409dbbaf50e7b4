package com.bitmovin.player.integration.openmeasurement

import android.view.View
import com.iab.omid.library.turner.adsession.FriendlyObstructionPurpose

/**
 * A view over the ad that measurement should not count as hiding it. Compared by identity, since the view is
 * cleared once the obstruction is removed.
 */
class OMFriendlyObstruction(
    var view: View?,
    val purpose: OMFriendlyObstructionPurpose,
    val detailedReason: String? = null,
    val id: String? = null
)

enum class OMFriendlyObstructionPurpose(val purpose: FriendlyObstructionPurpose) {
    MEDIA_CONTROLS(FriendlyObstructionPurpose.VIDEO_CONTROLS),
    CLOSE_AD(FriendlyObstructionPurpose.CLOSE_AD),
    NOT_VISIBLE(FriendlyObstructionPurpose.NOT_VISIBLE),
    OTHER(FriendlyObstructionPurpose.OTHER)
}
