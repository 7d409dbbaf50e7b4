package com.valdano.top.player.common.ui

/**
 * Where the control is to be located in a specific container.
 */
enum class UIControlLocation (val value: String) {
    LEFT("left"),
    RIGHT("right"),
    CENTER("center"),
    TOP_LEFT("topLeft"),
    TOP_RIGHT("topRight");

    companion object {
        /**
         * Values are camelCase, e.g. "topLeft". Any other casing gives null.
         */
        private val types: Map<String, UIControlLocation> = values().associateBy(UIControlLocation::value)
        fun findByValue(value: String) = types[value]
    }
}
