/*
 * Receives the click-through URL when a companion ad is clicked.
 */
package com.bitmovin.player.integration.tub

interface CompanionAdListener {
    fun onCompanionAdClicked(clickThroughUrl: String)
}
