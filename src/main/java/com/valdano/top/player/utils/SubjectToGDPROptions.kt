/*
 * Pairs each GDPR applicability state with a string code; findByValue returns null for unlisted
 * codes.
 */
package com.valdano.top.player.utils

enum class SubjectToGDPROptions(val value: String) {
    YES("1"),
    NO("0"),
    UNKNOWN("-1");

    companion object {
        private val types = SubjectToGDPROptions.values().associateBy { it.value }
        fun findByValue(value: String) = types[value]
    }

}
