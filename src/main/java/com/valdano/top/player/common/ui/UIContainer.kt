package com.valdano.top.player.common.ui

/**
 * Where a control is to be located in the overall layout.
 */
enum class UIContainer(val value: String) {
    ROOT_SURFACE("RootSurface");

    companion object {
        /**
         * Matching is case-sensitive, so "rootSurface" yields null.
         */
        private val types: Map<String, UIContainer> = values().associateBy(UIContainer::value)
        fun findByValue(value: String) = types[value]
    }
}
