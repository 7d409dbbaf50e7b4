// Stand-in for the video player SDK's SCTE metadata entry.
package com.bitmovin.player.api.metadata.scte

import com.bitmovin.player.api.metadata.Metadata

class ScteMessage(val value: String?) : Metadata.Entry {
    override val type: String get() = "SCTE"
}
