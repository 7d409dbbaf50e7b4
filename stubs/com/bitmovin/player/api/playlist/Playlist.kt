// Stand-in for the video player SDK's playlist API and config (types only here).
package com.bitmovin.player.api.playlist

import com.bitmovin.player.api.source.Source

interface PlaylistApi

class PlaylistConfig(val sources: List<Source>)
