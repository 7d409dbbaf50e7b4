package com.valdano.top.player.lifecycle

import com.valdano.top.std.logger.TOPLog

/** The app lifecycle moment a player mode is asked for. */
enum class PlayerLifecycleEvent(val value: String) {
    Playback("playback"),
    FocusLost("focusLost"),
    Background("background"),
    Unload("unload")
}

internal val logger = TOPLog.getLogger("PlayerLifecycle")
