/*
 * Holds an optional view with an id, a reason and a purpose, and converts it to and from a
 * string-keyed map. toMap omits null fields, wraps the view with wrapIDizable and stores the
 * purpose as its string value, and fromMap reverses these steps.
 */
package com.valdano.top.player.config

import android.view.View
import com.valdano.top.player.bridge.wrapIDizable

data class PlayerFriendlyObstruction(
    val id: String? = null,
    val container: View? = null,
    val detailedReason: String? = null,
    val purpose: PlayerFriendlyObstructionPurpose? = null
) {
    fun toMap(): Map<String, Any> {
        val data = mutableMapOf<String, Any>()

        id?.let { data["id"] = it }

        container?.let { data["container"] = wrapIDizable(it) }

        purpose?.let { data["purpose"] = it.value }

        detailedReason?.let { data["detailedReason"] = it }

        return data
    }

    companion object {
        /**
         * An absent or unknown purpose string finds no constant and leaves purpose null; for
         * example, "ad" gives null.
         */
        fun fromMap(data: Map<*, *>): PlayerFriendlyObstruction {
            val tmpContainer = data["container"]
            // As in PlayerConfig.fromMap, the view may be bare or nested under "data", and any
            // other type makes the cast throw.
            val container = if (tmpContainer is Map<*, *>) tmpContainer["data"] as View?
            else tmpContainer as View?

            return PlayerFriendlyObstruction(
                id = data["id"] as? String,
                container = container,
                detailedReason = data["detailedReason"] as? String,
                purpose = PlayerFriendlyObstructionPurpose
                    .findByValue(data["purpose"] as? String ?: "")
            )
        }
    }
}
