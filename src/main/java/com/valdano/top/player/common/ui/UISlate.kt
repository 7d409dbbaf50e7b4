/*
 * Names each slate, such as "BufferingSlate", and maps the name back to its constant, giving null
 * for an unknown name.
 */
package com.valdano.top.player.common.ui

/**
 * All slate that exist.
 */
enum class UISlate(val value: String) {
    GIANT_PLAY("GiantPlaySlate"),
    START("StartSlate"),
    BUFFERING("BufferingSlate"),
    END("EndSlate"),
    AD("AdSlate"),
    MEDIA_PLAYBACK("MediaPlaybackSlate");

    companion object {
        private val types: Map<String, UISlate> = values().associateBy(UISlate::value)
        fun findByValue(value: String) = types[value]
    }
}
