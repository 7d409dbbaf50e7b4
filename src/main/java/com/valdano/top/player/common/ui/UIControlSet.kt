/*
 * Names the control sets, whose string values match their constant names exactly.
 */
package com.valdano.top.player.common.ui

enum class UIControlSet(val value: String) {
    LIVE("LIVE"),
    VOD("VOD"),
    LIVE_NO_DVR("LIVE_NO_DVR");

    companion object {
        private val types: Map<String, UIControlSet> = values().associateBy(UIControlSet::value)
        fun findByValue(value: String) = types[value]
    }
}
