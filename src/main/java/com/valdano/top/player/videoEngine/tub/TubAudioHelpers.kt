package com.valdano.top.player.videoEngine.tub

import com.bitmovin.player.api.media.audio.AudioTrack
import com.valdano.top.player.common.AudioTrack as CommonAudioTrack

/** A collection of helper functions for converting from Bitmovin audio types */
class TubAudioHelpers {
    companion object {
        fun normalizeTubAudioTrack(track: AudioTrack): CommonAudioTrack {
            return CommonAudioTrack(
                id = track.id,
                label = track.label ?: "",
                lang = track.language ?: ""
            )
        }
    }
}
