// Stand-in for the video player SDK's audio quality.
package com.bitmovin.player.api.media.audio.quality

data class AudioQuality(val id: String, val label: String?, val bitrate: Int, val codec: String?)
