package com.bitmovin.player.integration.tub

import android.view.ViewGroup

/**
 * Where companion ads may render; containers are matched to ads by slot id.
 */
data class CompanionAdConfiguration(
    val containers: List<CompanionAdContainer>,
    val clearOnAdFinished: Boolean = true
)

/**
 * The view group is released (set to null) when the renderer is destroyed.
 */
class CompanionAdContainer(
    val id: String,
    var viewGroup: ViewGroup?,
    val active: Boolean
)

/**
 * Process-wide keys ("absoluteStart-id") of companion ads whose view has been reported.
 */
object CompanionAdTracker {
    val viewedCompanionAds: MutableSet<String> = mutableSetOf()
}
