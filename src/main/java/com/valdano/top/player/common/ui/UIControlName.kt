/*
 * Names each player control and maps the name back to its constant by exact, case-sensitive match.
 */
package com.valdano.top.player.common.ui

/**
 * All the controls that exist.
 */
enum class UIControlName(val value: String) {
    PLAY("Play"),
    VOLUME("Volume"),
    CLOSED_CAPTIONS("ClosedCaptions"),
    TIME_DURATION("TimeDuration"),
    FULLSCREEN("Fullscreen"),
    PROGRESS_BAR("ProgressBar"),
    LIVE("Live"),
    CAST("Cast"),
    BITRATE("Bitrate");

    companion object {
        private val types: Map<String, UIControlName> = values().associateBy(UIControlName::value)
        /**
         * Returns null for an unknown name.
         */
        fun findByValue(value: String) = types[value]
    }
}
