/*
 * Holds an ad event's break id from an untyped map; a missing or non-string id becomes an empty
 * string.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class AdResult(
  val adBreakId: String,
) : BaseEventResult<PlayerEventType>() {
  companion object {
    fun fromMap(data: Map<*, *>): AdResult = AdResult(
      adBreakId = data["adBreakId"] as? String ?: ""
    )
  }

}
