/*
 * Pairs an optional Android container view with a play configuration and converts both to and from
 * a map keyed by the ConfigKey strings. toMap passes the container through wrapIDizable and nests
 * the config's own map, and fromMap accepts the container either bare or inside a map.
 */
package com.valdano.top.player.config

import android.view.ViewGroup
import com.valdano.top.player.bridge.wrapIDizable

data class PlayerConfig(
    val container: ViewGroup?,
    val config: PlayConfig
) {
    fun toMap(): Map<String, Any?> {
        return mapOf(
            ConfigKey.PLAYER_CONTAINER.value to wrapIDizable(container),
            ConfigKey.PLAYER_CONFIG.value to config.toMap()
        )
    }

    enum class ConfigKey(val value: String) {
        PLAYER_CONTAINER("container"),
        PLAYER_CONFIG("config")
    }

    companion object {
        fun fromMap(data: Map<*, *>): PlayerConfig {
            // The container may arrive either as the view itself or wrapped in a map under "data".
            val tmpContainer = data[ConfigKey.PLAYER_CONTAINER.value]
            // A missing entry gives a null container, while a value that is neither a map nor a
            // ViewGroup makes the cast throw.
            val container = if (tmpContainer is Map<*, *>) tmpContainer["data"] as ViewGroup?
            else tmpContainer as ViewGroup?

            return PlayerConfig(
                container = container,
                config = PlayConfig.fromMap(data[ConfigKey.PLAYER_CONFIG.value] as? Map<*, *>)
            )
        }
    }
}
