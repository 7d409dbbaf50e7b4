/*
 * Turns a raw event map into a typed result holding the decoded player error.
 */
package com.valdano.top.player.events

import com.valdano.top.player.errors.PlayerError
import com.valdano.top.std.events.BaseEventResult

data class MediaErrorResult(val error: PlayerError) : BaseEventResult<PlayerEventType>() {
  companion object {
    fun fromMap(data: Map<*, *>): MediaErrorResult {
      // Unlike the audio track results, a missing or non-map "error" entry reaches
      // PlayerError.fromMap as null.
      val error = PlayerError.fromMap(data["error"] as? Map<*, *>)
      return MediaErrorResult(error)
    }
  }
}
