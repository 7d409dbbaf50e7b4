// Stand-in for the OMID SDK's media events and their enums and VAST properties.
package com.iab.omid.library.turner.adsession.media

import com.iab.omid.library.turner.adsession.AdSession

enum class Position { PREROLL, MIDROLL, POSTROLL }

enum class PlayerState { NORMAL, FULLSCREEN }

enum class InteractionType { CLICK }

class VastProperties private constructor(val position: Position) {
    companion object {
        /**
         * Only the position is kept here, whereas the OM SDK's VastProperties also records that
         * the media is not skippable and whether it plays automatically.
         */
        @JvmStatic
        fun createVastPropertiesForNonSkippableMedia(isAutoPlay: Boolean, position: Position) = VastProperties(position)
    }
}

class MediaEvents private constructor(private val session: AdSession) {
    private fun record(event: String) = session.record(event)

    fun start(duration: Float, volume: Float) {
        require(duration > 0) { "Invalid Media duration" }
        require(volume in 0f..1f) { "Invalid Media volume" }
        record("start $duration $volume")
    }

    fun firstQuartile() = record("firstQuartile")
    fun midpoint() = record("midpoint")
    fun thirdQuartile() = record("thirdQuartile")
    fun complete() = record("complete")
    fun pause() = record("pause")
    fun resume() = record("resume")
    fun bufferStart() = record("bufferStart")
    fun bufferFinish() = record("bufferFinish")
    fun skipped() = record("skipped")
    fun volumeChange(volume: Float) = record("volumeChange $volume")
    fun playerStateChange(state: PlayerState) = record("playerStateChange $state")
    fun adUserInteraction(type: InteractionType) = record("adUserInteraction $type")

    companion object {
        @JvmStatic
        fun createMediaEvents(session: AdSession) = MediaEvents(session)
    }
}
