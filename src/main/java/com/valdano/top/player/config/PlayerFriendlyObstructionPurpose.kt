/*
 * Lists the accepted purpose strings and maps a string back to its constant.
 */
package com.valdano.top.player.config

enum class PlayerFriendlyObstructionPurpose(
    val value: String
) {
    MEDIA_CONTROLS("mediaControls"),
    CLOSE_AD("closeAd"),
    NOT_VISIBLE("notVisible"),
    OTHER("other");

    companion object {
        private val types = values().associateBy(PlayerFriendlyObstructionPurpose::value)

        /**
         * Returns null for any string that is not one of the four exact values.
         */
        fun findByValue(value: String) = types[value]
    }
}
