/*
 * Wraps a DRM token validation hook response as an optional player error plus data, and converts
 * it to and from a string-keyed map for the hook event layer.
 */
package com.valdano.top.player.hooks

import com.valdano.top.player.errors.PlayerError
import com.valdano.top.std.hook.events.HookEventResult
import com.valdano.top.std.hook.events.HookEventResultParser

/**
 * Provides data to the player
 */
data class PlayerValidateDRMTokenResponseHookResult(
    public var error: PlayerError?,
    public val data: PlayerValidateDRMTokenResponseHookData
) : PlayerHookResult {
    override fun toMap() = mapOf(
        "error" to this.error?.toMap(),
        "data" to this.data.toMap()
    )

    companion object: HookEventResultParser {
        override fun fromMap(data: Map<*, *>): HookEventResult? {
            val error = PlayerError.nullableError(data["error"] as? Map<*, *>)
            // Returns null when the data entry is missing or not a map; a non-map error entry
            // becomes null before it reaches nullableError.
            return (data["data"] as? Map<*, *>)?.let {
                PlayerValidateDRMTokenResponseHookResult(
                    error = error,
                    data = PlayerValidateDRMTokenResponseHookData.fromMap(it)
                )
            }
        }
    }
}
