package com.valdano.top.player.common.ui

/**
 * Management of all overall look and feel of the UI.
 */
enum class UITheme(val value: String) {
    DEFAULT("default");

    companion object {
        /**
         * Only "default" resolves. Anything else gives null.
         */
        private val types: Map<String, UITheme> = values().associateBy(UITheme::value)
        fun findByValue(value: String) = types[value]
    }
}
