/*
 * Ad breaks and their creatives, converted to and from the string-keyed maps the model holds.
 * toMap writes enums by their string value and nests creatives as maps. fromMap reads each key
 * with a safe cast, so a missing or wrongly typed entry becomes null or a fixed default instead of
 * throwing. AdBreak reads its creatives through AdCreative.fromMap. AdBreakMetadata carries the
 * same break fields without state or creatives.
 */
package com.valdano.top.player.common.ads

import com.valdano.top.player.common.AdState

/**
 * The value string is what the toMap methods write and what findByValue reads. UNKNOWN is the
 * fallback when a break's position is missing or matches no value.
 */
enum class AdBreakPosition(val value: String) {
    UNKNOWN("unknown"), PREROLL("preroll"), MIDROLL("midroll"), POSTROLL("postroll");

    companion object {
        /**
         * Built once from the value strings. Lookup is exact, so "Preroll" finds nothing and the
         * callers below fall back to UNKNOWN.
         */
        private val types = values().associateBy(AdBreakPosition::value)
        fun findByValue(value: String) = types[value]
    }
}

/** One ad of an ad break; times in seconds, progress -1 until known. */
data class AdCreative(
    val id: String?,
    val creativeIdentifier: String?,
    val clickThroughUrl: String?,
    val duration: Double?,
    val progress: Int,
    val inInteractiveUnit: Boolean?,
    val sequence: Int?,
    val title: String?,
    val advertiser: String?,
    val adSystem: String?,
    val mediaFileUrl: String?,
    val isFiller: Boolean?,
    val wrapperList: List<Map<String, String>>?,
    /** True when the creative brings its own UI, so the default UI steps aside. */
    val requiresUi: Boolean? = null,
) {
    /**
     * Writes all fourteen keys, nulls included, so the map always has the same key set.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "id" to id, "creativeIdentifier" to creativeIdentifier, "clickThroughUrl" to clickThroughUrl,
        "duration" to duration, "progress" to progress, "inInteractiveUnit" to inInteractiveUnit,
        "sequence" to sequence, "title" to title, "advertiser" to advertiser, "adSystem" to adSystem,
        "mediaFileUrl" to mediaFileUrl, "isFiller" to isFiller, "wrapperList" to wrapperList,
        "requiresUi" to requiresUi,
    )

    companion object {
        // Numbers come in as any Number: a duration of 15 becomes 15.0, and a sequence of 2.9
        // becomes 2. A missing or non-numeric progress reads as -1. The wrapperList cast checks
        // only that the value is a List; the types of its entries are not checked here.
        @Suppress("UNCHECKED_CAST")
        fun fromMap(data: Map<*, *>) = AdCreative(
            id = data["id"] as? String,
            creativeIdentifier = data["creativeIdentifier"] as? String,
            clickThroughUrl = data["clickThroughUrl"] as? String,
            duration = (data["duration"] as? Number)?.toDouble(),
            progress = (data["progress"] as? Number)?.toInt() ?: -1,
            inInteractiveUnit = data["inInteractiveUnit"] as? Boolean,
            sequence = (data["sequence"] as? Number)?.toInt(),
            title = data["title"] as? String,
            advertiser = data["advertiser"] as? String,
            adSystem = data["adSystem"] as? String,
            mediaFileUrl = data["mediaFileUrl"] as? String,
            isFiller = data["isFiller"] as? Boolean,
            wrapperList = data["wrapperList"] as? List<Map<String, String>>,
            requiresUi = data["requiresUi"] as? Boolean,
        )
    }
}

/** An ad break with its creatives; times in seconds. */
data class AdBreak(
    val id: String,
    val startTimeInSeconds: Double,
    val state: AdState,
    val scheduleTimeInSeconds: Double,
    val position: AdBreakPosition,
    val adCreatives: List<AdCreative>,
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "id" to id, "startTimeInSeconds" to startTimeInSeconds, "state" to state.value,
        "scheduleTimeInSeconds" to scheduleTimeInSeconds, "position" to position.value,
        "adCreatives" to adCreatives.map { it.toMap() },
    )

    companion object {
        // Defaults are id "", both times 0.0, state PENDING, position UNKNOWN and no creatives.
        // Entries of adCreatives that are not maps are dropped, so [m1, "x", m2] yields two
        // creatives.
        fun fromMap(data: Map<*, *>) = AdBreak(
            id = data["id"] as? String ?: "",
            startTimeInSeconds = (data["startTimeInSeconds"] as? Number)?.toDouble() ?: 0.0,
            state = (data["state"] as? String)?.let { AdState.findByValue(it) } ?: AdState.PENDING,
            scheduleTimeInSeconds = (data["scheduleTimeInSeconds"] as? Number)?.toDouble() ?: 0.0,
            position = (data["position"] as? String)?.let { AdBreakPosition.findByValue(it) } ?: AdBreakPosition.UNKNOWN,
            adCreatives = (data["adCreatives"] as? List<*>)?.filterIsInstance<Map<*, *>>()
                ?.map { AdCreative.fromMap(it) } ?: emptyList(),
        )
    }
}

/** What the model lists about each ad break of the content, without its creatives. */
data class AdBreakMetadata(
    val id: String,
    val startTimeInSeconds: Double,
    val scheduleTimeInSeconds: Double,
    val position: AdBreakPosition,
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "id" to id, "startTimeInSeconds" to startTimeInSeconds,
        "scheduleTimeInSeconds" to scheduleTimeInSeconds, "position" to position.value,
    )

    companion object {
        // Uses the same defaults as AdBreak.fromMap for the four fields the two share.
        fun fromMap(data: Map<*, *>) = AdBreakMetadata(
            id = data["id"] as? String ?: "",
            startTimeInSeconds = (data["startTimeInSeconds"] as? Number)?.toDouble() ?: 0.0,
            scheduleTimeInSeconds = (data["scheduleTimeInSeconds"] as? Number)?.toDouble() ?: 0.0,
            position = (data["position"] as? String)?.let { AdBreakPosition.findByValue(it) } ?: AdBreakPosition.UNKNOWN,
        )
    }
}
