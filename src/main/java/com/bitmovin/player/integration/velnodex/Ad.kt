package com.bitmovin.player.integration.velnodex

import com.bitmovin.player.api.advertising.vast.AdSystem
import com.velnodex.admanagement.AdvertWrapper
import com.velnodex.admanagement.Extension

/**
 * One advert of an SSAI ad break; times are in seconds on the stream's timeline.
 */
class Ad(
    override val id: String,
    val creativeId: String?,
    val sequence: Int,
    val scheduleTime: Double,
    val absoluteStart: Double,
    val duration: Double,
    val absoluteEnd: Double,
    val system: AdSystem,
    val title: String?,
    val advertiser: String?,
    val hasInteractiveUnit: Boolean,
    val isFiller: Boolean,
    val lineage: AdvertWrapper?,
    val extensions: List<Extension>,
    val velnodexAdVerifications: List<VelnodexAdVerification>,
    override val isLinear: Boolean,
    override val clickThroughUrl: String,
    override val mediaFileUrl: String? = null
) : com.bitmovin.player.api.advertising.Ad
