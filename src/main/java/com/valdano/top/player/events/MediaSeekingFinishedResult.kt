package com.valdano.top.player.events

import com.valdano.top.player.bridge.unwrapDouble
import com.valdano.top.std.events.BaseEventResult

/**
 * Result data for a finished seek operation.
 *
 * Carries the target time as [requestedTime] and the reached position as [time].
 *
 * @property requestedTime The target seek position.
 * @property time The player's position after the seek completed.
 */
data class MediaSeekingFinishedResult(
  val requestedTime: Double,
  val time: Double
) : BaseEventResult<PlayerEventType>() {
  companion object {
    /**
     * Creates a [MediaSeekingFinishedResult] from the raw map data.
     *
     * Both fields default to -1.0 when missing.
     */
    fun fromMap(data: Map<*, *>): MediaSeekingFinishedResult {
      // A missing value, or one that unwrapDouble cannot read, becomes -1.0. This keeps a missing
      // value apart from a real position of 0.0.
      return MediaSeekingFinishedResult(
        requestedTime = data["requestedTime"].unwrapDouble() ?: -1.0,
        time = data["time"].unwrapDouble() ?: -1.0
      )
    }
  }
}
