// Stand-in for the video player SDK's ID3 binary frame metadata entry.
package com.bitmovin.player.api.metadata.id3

import com.bitmovin.player.api.metadata.Metadata

class BinaryFrame(val id: String, val data: ByteArray) : Metadata.Entry {
    override val type: String get() = "ID3"
}
