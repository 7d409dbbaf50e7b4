// Stand-in for the OMID SDK's media events and their enums and VAST properties; each event is checked to come while
// its session runs.
package com.iab.omid.library.turner.adsession.media

import com.iab.omid.library.turner.adsession.AdSession

enum class Position { PREROLL, MIDROLL }

enum class PlayerState { NORMAL, FULLSCREEN }

enum class InteractionType { CLICK }

class VastProperties private constructor() {
    companion object {
        @JvmStatic
        fun createVastPropertiesForNonSkippableMedia(isAutoPlay: Boolean, position: Position) = VastProperties()
    }
}

class MediaEvents private constructor(private val session: AdSession) {
    fun start(duration: Float, volume: Float) {
        require(duration > 0) { "Invalid Media duration" }
        require(volume in 0f..1f) { "Invalid Media volume" }
        session.checkRunning()
    }

    fun firstQuartile() = session.checkRunning()
    fun midpoint() = session.checkRunning()
    fun thirdQuartile() = session.checkRunning()
    fun complete() = session.checkRunning()
    fun pause() = session.checkRunning()
    fun resume() = session.checkRunning()
    fun bufferStart() = session.checkRunning()
    fun bufferFinish() = session.checkRunning()
    fun skipped() = session.checkRunning()
    fun volumeChange(volume: Float) = session.checkRunning()
    fun playerStateChange(state: PlayerState) = session.checkRunning()
    fun adUserInteraction(type: InteractionType) = session.checkRunning()

    companion object {
        @JvmStatic
        fun createMediaEvents(session: AdSession) = MediaEvents(session)
    }
}
