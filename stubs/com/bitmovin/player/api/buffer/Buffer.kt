// Stand-in for the video player SDK's buffer API.
package com.bitmovin.player.api.buffer

import com.bitmovin.player.api.media.MediaType

enum class BufferType { ForwardDuration, BackwardDuration }

class BufferLevel(val level: Double)

interface BufferApi {
    fun getLevel(type: BufferType, media: MediaType): BufferLevel
}
