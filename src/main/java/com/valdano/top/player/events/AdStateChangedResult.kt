/*
 * Holds the previous and current ad states of a state-change event, parsed from string values in
 * an untyped map.
 */
package com.valdano.top.player.events

import com.valdano.top.player.common.AdState
import com.valdano.top.std.events.BaseEventResult

data class AdStateChangedResult(
  val previousState: AdState?,
  val currentState: AdState?,
) : BaseEventResult<PlayerEventType>() {
  companion object {
    /**
     * A missing or non-string value leaves that state null without calling findByValue.
     */
    fun fromMap(map: Map<*, *>): AdStateChangedResult = AdStateChangedResult(
      previousState = (map["previousState"] as? String)?.let { AdState.findByValue(it) },
      currentState = (map["currentState"] as? String)?.let { AdState.findByValue(it) },
    )
  }
}
