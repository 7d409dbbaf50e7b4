/*
 * A companion ad's slot, size, click-through URL, API framework and optional HTML, iframe or
 * static resource.
 */
package com.bitmovin.player.integration.velnodex

data class CompanionAd(
    val id: String?,
    val adSlotId: String?,
    val width: Int,
    val height: Int,
    val clickThroughUrl: String?,
    val apiFramework: String,
    val resource: CompanionAdResource?
) {
    /**
     * Case-insensitive, so "html" matches "HTML".
     */
    fun isAdFramework(framework: String): Boolean = apiFramework.equals(framework, ignoreCase = true)
}

data class CompanionAdResource(
    val source: String?,
    val type: CompanionAdType
)

enum class CompanionAdType {
    HTML,
    IFRAME,
    STATIC
}
