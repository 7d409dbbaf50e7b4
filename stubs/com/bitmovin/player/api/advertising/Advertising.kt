// Stand-in for the video player SDK's advertising types: ads, ad breaks, ad data, ad items, quartiles, source types.
package com.bitmovin.player.api.advertising

interface Ad {
    val id: String?
    val isLinear: Boolean
    val clickThroughUrl: String?
    val mediaFileUrl: String?
}

interface AdBreak {
    val id: String
    val scheduleTime: Double
    val ads: List<Ad>
}

interface AdData {
    val mimeType: String?
    val bitrate: Int?
    val minBitrate: Int?
    val maxBitrate: Int?
}

class AdItem

enum class AdQuartile { FirstQuartile, MidPoint, ThirdQuartile }

enum class AdSourceType { Unknown }
