// Stand-in for the video player SDK's EMSG metadata entry.
package com.bitmovin.player.api.metadata.emsg

import com.bitmovin.player.api.metadata.Metadata

class EventMessage(
    val schemeIdUri: String,
    val value: String?,
    val id: Long,
    val messageData: ByteArray
) : Metadata.Entry {
    override val type: String get() = "EMSG"
}
