/*
 * Lists marker kinds with their string values, which findByValue looks up.
 */
package com.valdano.top.player.timeline.markers

enum class MarkerType (val value: String) {
    UNKNOWN("unknown"),
    AD_BREAK("adBreak"),
    MEDIA("media"),
    END_CREDITS("endCredits");

    companion object {
        /**
         * Built once from each constant's value; findByValue returns null for strings not listed.
         */
        private val types = values().associateBy(MarkerType::value)
        fun findByValue(value: String) = types[value]
    }
}
