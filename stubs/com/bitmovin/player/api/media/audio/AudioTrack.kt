// Stand-in for the video player SDK's audio track.
package com.bitmovin.player.api.media.audio

data class AudioTrack(val url: String?, val label: String?, val id: String, val isDefault: Boolean, val language: String?)
