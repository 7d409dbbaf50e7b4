/*
 * Wraps an optional media JSON provider config and stores it under one fixed key.
 */
package com.valdano.top.player.config

data class Providers(
    val mediaJson: MediaJSONProviderConfig? = null
) {
    /**
     * Returns null rather than an empty map when no provider is set.
     */
    fun toMap(): Map<String, Any>? {
        return if (mediaJson == null) null else mutableMapOf<String, Any>(
            "top.cms.provider.mediaJson" to mediaJson.toMap()
        )
    }

    companion object {
        /**
         * A null input gives null. A map without the key still yields a Providers object, with a
         * null entry passed on.
         */
        fun fromMap(data: Map<*, *>?): Providers? {
            return if (data == null) null else Providers(
                mediaJson = MediaJSONProviderConfig
                    .fromMap(data["top.cms.provider.mediaJson"] as? Map<*, *>)
            )
        }
    }
}
