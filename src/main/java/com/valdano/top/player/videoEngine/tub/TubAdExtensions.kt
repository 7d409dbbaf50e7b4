/*
 * Converts Bitmovin's Velnodex ad objects into the player's common AdBreak and AdCreative models.
 * toAdBreak narrows a break's ads to the Velnodex subtype with filterVelnodexAds, then maps each
 * one through toAdCreative. AdvertWrapper values become string maps keyed id, creative and system.
 * The functions hold no state and return new objects.
 */
package com.valdano.top.player.videoEngine.tub

import com.bitmovin.player.api.advertising.Ad
import com.valdano.top.player.common.AdState
import com.valdano.top.player.common.ads.AdBreak
import com.valdano.top.player.common.ads.AdBreakPosition
import com.valdano.top.player.common.ads.AdCreative
import com.valdano.top.player.common.ads.toAdBreakPosition
import com.velnodex.admanagement.AdvertWrapper

/**
 * Utility functions related to Tub types
 * */

internal fun List<Ad>.filterVelnodexAds(): List<com.bitmovin.player.integration.velnodex.Ad> {
    // Keeps only elements of the Velnodex Ad subtype, in their original order; a list with none of
    // them yields an empty list.
    return this.filterIsInstance<com.bitmovin.player.integration.velnodex.Ad>()
}

/**
 * Yields a creative list containing only the Velnodex ads in the break.
 */
internal fun com.bitmovin.player.integration.velnodex.AdBreak.toAdBreak(isLive: Boolean?): AdBreak {
    return AdBreak(
        id = this.id,
        startTimeInSeconds = this.relativeStart,
        state = AdState.PENDING,
        scheduleTimeInSeconds = this.duration,
        position = when (isLive) {
            // Only an explicit true resolves the break position; false and null both give UNKNOWN.
            true -> this.position.toAdBreakPosition()
            false, null -> AdBreakPosition.UNKNOWN
        },
        adCreatives = this.ads.filterVelnodexAds().toAdCreatives()
    )
}

internal fun List<com.bitmovin.player.integration.velnodex.Ad>.toAdCreatives(): List<AdCreative> {
    return this.map { it.toAdCreative() }
}

internal fun AdvertWrapper.toMap(): Map<String, String> {
    return mapOf(
        "id" to this.identifier,
        "creative" to this.creativeIdentifier,
        "system" to this.adSystem,
    )
}

internal fun AdvertWrapper.toList(): List<Map<String, String>> {
    return mutableListOf(this.toMap())
}

/**
 * A null receiver is accepted and leaves every ad-derived field null; clickThrough and duration
 * fill in whenever the ad's own values are null. Progress always starts at -1.
 */
internal fun com.bitmovin.player.integration.velnodex.Ad?.toAdCreative(clickThrough: String? = null, duration: Double? = null): AdCreative {
    return AdCreative(
        id = this?.id,
        creativeIdentifier = this?.creativeId,
        clickThroughUrl = this?.clickThroughUrl ?: clickThrough,
        duration = this?.duration ?: duration,
        progress = -1,
        inInteractiveUnit = this?.hasInteractiveUnit,
        sequence = this?.sequence,
        title = this?.title,
        advertiser = this?.advertiser,
        adSystem = (this?.system.let {
            // A system named VAST with version 4.0 gives VAST-4.0; an empty version gives the name
            // alone, and no system gives null.
            if (it != null) (if (it.version != "") "${it.name}-${it.version}" else it.name) else null
        }),
        mediaFileUrl = this?.mediaFileUrl,
        isFiller = this?.isFiller,
        wrapperList = this?.lineage?.toList()
    )
}
