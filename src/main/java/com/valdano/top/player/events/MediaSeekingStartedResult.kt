package com.valdano.top.player.events

import com.valdano.top.player.bridge.unwrapDouble
import com.valdano.top.std.events.BaseEventResult

/**
 * Result data for a started seek operation.
 *
 * Carries the target time the player is seeking to as [requestedTime] and the
 * playback position as [time].
 *
 * @property requestedTime The target position the player is seeking to.
 * @property time The player's position when the seek began.
 */
class MediaSeekingStartedResult(
  val requestedTime: Double,
  val time: Double
) : BaseEventResult<PlayerEventType>() {
  /**
   * This is not a data class, unlike MediaSeekingFinishedResult, so instances use identity
   * equality and get no copy().
   */
  companion object {
    /**
     * Creates a [MediaSeekingStartedResult] from the raw map data.
     *
     * Both fields default to -1.0 when missing.
     */
    fun fromMap(data: Map<*, *>): MediaSeekingStartedResult {
      // Each unreadable or missing time becomes -1.0, separately from the other field.
      return MediaSeekingStartedResult(
        requestedTime = data["requestedTime"].unwrapDouble() ?: -1.0,
        time = data["time"].unwrapDouble() ?: -1.0
      )
    }
  }
}
