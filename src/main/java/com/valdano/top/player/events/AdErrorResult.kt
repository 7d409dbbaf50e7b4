/*
 * Holds the ad break id and error of an ad error event, read from an untyped map.
 */
package com.valdano.top.player.events

import com.valdano.top.player.errors.PlayerError
import com.valdano.top.std.events.BaseEventResult

data class AdErrorResult(
  val adBreakId: String?,
  val error: PlayerError?,
) : BaseEventResult<PlayerEventType>() {
  companion object {
    /**
     * A missing or malformed error becomes the fallback Unknown, Fatal PlayerError, so error is
     * never null here.
     */
    fun fromMap(data: Map<*, *>): AdErrorResult = AdErrorResult(
      adBreakId = data["adBreakId"] as? String,
      error = PlayerError.fromMap(data["error"] as? Map<*, *>),
    )
  }

}
