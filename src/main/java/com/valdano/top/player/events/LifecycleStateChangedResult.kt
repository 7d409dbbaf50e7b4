package com.valdano.top.player.events

import com.valdano.top.player.lifecycle.PlayerLifecycleState
import com.valdano.top.std.events.BaseEventResult

/**
 * Result data for a player lifecycle state change.
 *
 * Contains both the previous state and the current (new) state after the transition.
 *
 * @property previousState The lifecycle state before the transition, or null if unknown.
 * @property currentState The lifecycle state after the transition, or null if unknown.
 *
 * @see PlayerLifecycleState
 */
data class LifecycleStateChangedResult(
  val previousState: PlayerLifecycleState?,
  val currentState: PlayerLifecycleState?
) : BaseEventResult<PlayerEventType>() {
  companion object {
    /**
     * Creates a [LifecycleStateChangedResult] from the raw map data.
     *
     * Both fields are nullable. When missing, the corresponding field is set to null
     * rather than defaulting to a fallback state.
     */
    internal fun fromMap(map: Map<*, *>): LifecycleStateChangedResult {
      // A missing key and a non-String value both give null here, and each leads to a null state.
      val previousStateValue = (map["previousState"] as? String)
      // The lookup runs only when a string is present, and its result is stored unchanged.
      val previousState = previousStateValue?.let { PlayerLifecycleState.findByValue(it) }

      val currentStateValue = (map["currentState"] as? String)
      // This reads the current state the same way, independently of the previous state.
      val currentState = currentStateValue?.let { PlayerLifecycleState.findByValue(it) }

      return LifecycleStateChangedResult(
        previousState = previousState,
        currentState = currentState
      )
    }
  }
}
