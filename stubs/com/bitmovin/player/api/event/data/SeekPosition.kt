// Stand-in for the video player SDK's seek position: a time in a source.
package com.bitmovin.player.api.event.data

import com.bitmovin.player.api.source.Source

data class SeekPosition(val source: Source, val time: Double)
