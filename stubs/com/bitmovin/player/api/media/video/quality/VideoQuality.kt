// Stand-in for the video player SDK's video quality and the data its adaptation callback gets.
package com.bitmovin.player.api.media.video.quality

data class VideoQuality(
    val id: String,
    val label: String?,
    val bitrate: Int,
    val codec: String?,
    val frameRate: Double?,
    val width: Int,
    val height: Int
)

class VideoAdaptationData(val suggested: String)
