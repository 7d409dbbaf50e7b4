package com.valdano.top.player.common.ui

/**
 * Action to take when clicking on the ui.
 */
enum class UIClickAction(val value: String) {
    DEFAULT("default"),
    NONE("none"),
    TOGGLE_PAUSE("togglePause"),
    TOGGLE_CONTROLS("toggleControls");

    companion object {
        private val types: Map<String, UIClickAction> = values().associateBy(UIClickAction::value)
        /**
         * Unknown or wrongly cased strings give null, not DEFAULT.
         */
        fun findByValue(value: String) = types[value]
    }
}
