// Stand-in for the video player SDK's low-latency API (a type only here).
package com.bitmovin.player.api.live

interface LowLatencyApi
