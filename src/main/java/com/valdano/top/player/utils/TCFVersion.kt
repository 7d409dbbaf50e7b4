/*
 * Maps TCF version codes to entries; findByValue gives null for unlisted codes.
 */
package com.valdano.top.player.utils

enum class TCFVersion(val value:String) {
    V1("v1"),
    V2("v2");

    companion object {
        private val types = TCFVersion.values().associateBy { it.value }
        fun findByValue(value: String) = types[value]
    }
}
