// Stand-in for the video player SDK's subtitle track and cue.
package com.bitmovin.player.api.media.subtitle

data class SubtitleTrack(
    val url: String?,
    val mimeType: String?,
    val label: String?,
    val id: String,
    val isDefault: Boolean = false,
    val language: String? = null
)

data class Cue(
    val start: Double,
    val end: Double,
    val text: String,
    val html: String? = null,
    val line: Float = 0f,
    val positionAnchor: AnchorType = AnchorType.AnchorTypeStart
) {
    enum class AnchorType { AnchorTypeStart, AnchorTypeMiddle, AnchorTypeEnd }
}
