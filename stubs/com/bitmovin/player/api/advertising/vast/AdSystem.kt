// Stand-in for the video player SDK's VAST ad system: name and version of the serving system.
package com.bitmovin.player.api.advertising.vast

data class AdSystem(val name: String, val version: String? = null)
