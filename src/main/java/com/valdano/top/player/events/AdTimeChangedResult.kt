/*
 * Holds ad playback time and duration with break and creative ids, read from an untyped map.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class AdTimeChangedResult(
  val adBreakId: String,
  val adCreativeId: String,
  val time: Number,
  val duration: Number,
) : BaseEventResult<PlayerEventType>() {
  companion object {
    /**
     * Absent ids become empty strings and absent numbers 0.0; other Number types, such as Int,
     * pass through unchanged.
     */
    fun fromMap(data: Map<*, *>): AdTimeChangedResult = AdTimeChangedResult(
      adBreakId = data["adBreakId"] as? String ?: "",
      adCreativeId = data["adCreativeId"] as? String ?: "",
      time = data["time"] as? Number ?: 0.0,
      duration = data["duration"] as? Number ?: 0.0,
    )
  }

}
