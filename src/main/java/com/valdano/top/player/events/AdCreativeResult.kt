/*
 * Holds the ad break and creative ids of an ad event, read from an untyped map.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class AdCreativeResult(
  val adBreakId: String,
  val adCreativeId: String,
) : BaseEventResult<PlayerEventType>() {
  companion object {
    /**
     * Missing or non-string ids become empty strings.
     */
    fun fromMap(data: Map<*, *>): AdCreativeResult = AdCreativeResult(
      adBreakId = data["adBreakId"] as? String ?: "",
      adCreativeId = data["adCreativeId"] as? String ?: ""
    )
  }

}
