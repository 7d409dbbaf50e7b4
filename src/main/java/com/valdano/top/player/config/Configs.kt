/*
 * Each part of the player configuration is a data class with a toMap and, for most, a companion
 * fromMap. Most toMap methods go through putNotNull, so unset fields are left out rather than
 * written as null, and nested parts are written through their own toMap. fromMap reads with safe
 * casts and sub, so a missing key or a value of the wrong type reads as null.
 * ComscoreAnalyticsConfig's publisherId is the one field here that falls back to a default. Views,
 * the maximum bitrate and log levels get their own conversions.
 */
package com.valdano.top.player.config

import android.view.ViewGroup
import com.valdano.top.player.bridge.guardInfinity
import com.valdano.top.player.bridge.unwrapDouble
import com.valdano.top.player.bridge.wrapIDizable
import com.valdano.top.player.utils.TCFVersion
import com.valdano.top.std.logger.LogMessage

/** Debug settings: the overall flag, logging and mocks. */
data class DebugConfig(
    var enabled: Boolean? = null,
    var logging: DebugLogConfig? = null,
    val enableMocks: Boolean? = null,
) {
    /**
     * Each field is left out when null, so DebugConfig() maps to an empty map.
     */
    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("enabled", enabled)
        // Logging goes through DebugLogConfig.toMap, so its levels appear under their lower-case
        // names.
        putNotNull("logging", logging?.toMap())
        putNotNull("enableMocks", enableMocks)
    }

    companion object {
        /**
         * Logging is read only when its key holds a map. Any other value leaves logging null.
         */
        fun fromMap(data: Map<*, *>) = DebugConfig(
            enabled = data["enabled"] as? Boolean,
            logging = data.sub("logging")?.let { DebugLogConfig.fromMap(it) },
            enableMocks = data["enableMocks"] as? Boolean,
        )
    }
}

/** The ui part: whether the default UI shows, and metadata handed to it. */
data class UIConfig(
    val enabled: Boolean? = null,
    val metadata: MutableMap<String, Any?>? = null,
) {
    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("enabled", enabled)
        // The metadata map itself is put, not a copy, so the result shares it with this config.
        putNotNull("metadata", metadata)
    }

    companion object {
        /**
         * The metadata cast checks only that the value is a map, not its key types. The map is
         * copied into a new mutable map, so later writes to it do not reach the given map.
         */
        @Suppress("UNCHECKED_CAST")
        fun fromMap(data: Map<*, *>) = UIConfig(
            enabled = data["enabled"] as? Boolean,
            metadata = (data["metadata"] as? Map<String, Any?>)?.toMutableMap(),
        )
    }
}

/** Where the default UI's resources are found; the default UI has none but its shipped page. */
class ResourcePaths

/** Bitrates in kbps; a maxBitrate of +Infinity means no upper bound. */
data class MediaConfig(
    var startBitrate: Number? = null,
    var minBitrate: Number? = null,
    var maxBitrate: Number? = null,
) {
    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("startBitrate", startBitrate)
        putNotNull("minBitrate", minBitrate)
        // Only maxBitrate goes through guardInfinity, as a double, on the way out and through
        // unwrapDouble on the way in. The other two bitrates pass through as plain Numbers.
        putNotNull("maxBitrate", maxBitrate?.let { guardInfinity(it.toDouble()) })
    }

    companion object {
        /**
         * startBitrate and minBitrate keep whatever Number type arrives, so an Int stays an Int
         * when written back.
         */
        fun fromMap(data: Map<*, *>) = MediaConfig(
            startBitrate = data["startBitrate"] as? Number,
            minBitrate = data["minBitrate"] as? Number,
            maxBitrate = data["maxBitrate"].unwrapDouble(),
        )
    }
}

/** GDPR consent lookup: which IAB TCF version's stored consent to read (v2 unless set). */
data class GDPRConfig(val tcfVersion: TCFVersion? = null) {
    /**
     * Written by the version's value string, which is the form fromMap reads back.
     */
    fun toMap(): Map<String, Any?> = buildMap { putNotNull("tcfVersion", tcfVersion?.value) }

    companion object {
        /**
         * A tcfVersion that is not a string reads as null. Strings go through
         * TCFVersion.findByValue.
         */
        fun fromMap(data: Map<*, *>) = GDPRConfig((data["tcfVersion"] as? String)?.let { TCFVersion.findByValue(it) })
    }
}

/** CCPA: whether it applies and the user's do-not-sell choice. */
data class CCPAConfig(val enabled: Boolean? = null, val doNotSell: Boolean? = null) {
    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("enabled", enabled)
        putNotNull("doNotSell", doNotSell)
    }

    companion object {
        /**
         * CCPA and TVE read each field by a plain safe cast, passed positionally in declaration
         * order, so a trapDuration given as a string reads as null.
         */
        fun fromMap(data: Map<*, *>) = CCPAConfig(data["enabled"] as? Boolean, data["doNotSell"] as? Boolean)
    }
}

/** TV Everywhere ad policy: seeks are trapped trapDuration seconds before an unwatched break. */
data class TVEConfig(val enabled: Boolean? = null, val trapDuration: Number? = null) {
    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("enabled", enabled)
        putNotNull("trapDuration", trapDuration)
    }

    companion object {
        fun fromMap(data: Map<*, *>) = TVEConfig(data["enabled"] as? Boolean, data["trapDuration"] as? Number)
    }
}

/**
 * Holds the feature switches: GDPR, CCPA, TVE and media session controls. Each sub-part is read
 * only when its key holds a map, so a non-map value leaves that part null.
 */
data class FeaturesConfig(
    val gdpr: GDPRConfig? = null,
    val ccpa: CCPAConfig? = null,
    val tve: TVEConfig? = null,
    val mediaSessionControls: Boolean? = null,
) {
    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("gdpr", gdpr?.toMap())
        putNotNull("ccpa", ccpa?.toMap())
        putNotNull("tve", tve?.toMap())
        putNotNull("mediaSessionControls", mediaSessionControls)
    }

    companion object {
        fun fromMap(data: Map<*, *>) = FeaturesConfig(
            gdpr = data.sub("gdpr")?.let { GDPRConfig.fromMap(it) },
            ccpa = data.sub("ccpa")?.let { CCPAConfig.fromMap(it) },
            tve = data.sub("tve")?.let { TVEConfig.fromMap(it) },
            mediaSessionControls = data["mediaSessionControls"] as? Boolean,
        )
    }
}

/** A view that companion ads may render into. */
data class AdCompanionContainer(
    val id: String? = null,
    val container: ViewGroup? = null,
    val active: Boolean? = null,
) {
    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("id", id)
        // The view is wrapped by wrapIDizable for the map. fromMap below accepts either a bare
        // view or a map holding the view under "data".
        putNotNull("container", container?.let { wrapIDizable(it) })
        putNotNull("active", active)
    }

    companion object {
        /** The container may be the view itself or wrapped in a map under "data". */
        fun fromMap(data: Map<*, *>): AdCompanionContainer {
            // A container that is neither a ViewGroup nor a map whose "data" entry is a ViewGroup
            // reads as null. The id and active flag are kept either way.
            val tmpContainer = data["container"]
            return AdCompanionContainer(
                id = data["id"] as? String,
                container = (if (tmpContainer is Map<*, *>) tmpContainer["data"] else tmpContainer) as? ViewGroup,
                active = data["active"] as? Boolean,
            )
        }
    }
}

/**
 * Holds the companion ad settings: the containers, and whether they are cleared when an ad
 * finishes. Entries of containers that are not maps are dropped before each is read.
 */
data class AdCompanionConfig(
    val containers: List<AdCompanionContainer>? = null,
    val clearOnAdFinished: Boolean? = null,
) {
    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("containers", containers?.map { it.toMap() })
        putNotNull("clearOnAdFinished", clearOnAdFinished)
    }

    companion object {
        fun fromMap(data: Map<*, *>) = AdCompanionConfig(
            containers = (data["containers"] as? List<*>)?.filterIsInstance<Map<*, *>>()?.map { AdCompanionContainer.fromMap(it) },
            clearOnAdFinished = data["clearOnAdFinished"] as? Boolean,
        )
    }
}

/**
 * A single positional Boolean resolves to the secondary constructor, which inverts it. So
 * AdsConfig(true) has enabled false, while AdsConfig(enabled = true) has enabled true. The same
 * holds for DrmConfig and LifecycleConfig.
 */
data class AdsConfig(
    var enabled: Boolean? = null,
    val companions: AdCompanionConfig? = null,
) {
    /** For apps that want ads explicitly disabled. */
    constructor(disabled: Boolean) : this(enabled = !disabled)

    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("enabled", enabled)
        putNotNull("companions", companions?.toMap())
    }

    companion object {
        /**
         * enabled is read only when it is a Boolean, so the string "true" reads as null.
         * companions is read only when its key holds a map.
         */
        fun fromMap(data: Map<*, *>) = AdsConfig(
            enabled = data["enabled"] as? Boolean,
            companions = data.sub("companions")?.let { AdCompanionConfig.fromMap(it) },
        )
    }
}

/** Widevine license server and the headers sent with license requests. */
data class DrmWidevineConfig(
    val licenseServer: String? = null,
    val headers: MutableMap<String, String>? = null,
) {
    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("licenseServer", licenseServer)
        putNotNull("headers", headers)
    }

    companion object {
        /**
         * Only string-to-string header pairs are kept, so {"a": "b", "c": 1} gives {"a": "b"}. A
         * headers value that is not a map reads as null.
         */
        fun fromMap(data: Map<*, *>) = DrmWidevineConfig(
            licenseServer = data["licenseServer"] as? String,
            headers = (data["headers"] as? Map<*, *>)?.entries
                ?.mapNotNull { (k, v) -> if (k is String && v is String) k to v else null }?.toMap()?.toMutableMap(),
        )
    }
}

/**
 * Holds the DRM settings: whether DRM is on, and the Widevine part, which is read only when its
 * key holds a map.
 */
data class DrmConfig(
    var enabled: Boolean? = null,
    val widevine: DrmWidevineConfig? = null,
) {
    /** For apps that want DRM explicitly disabled. */
    constructor(disabled: Boolean) : this(enabled = !disabled)

    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("enabled", enabled)
        putNotNull("widevine", widevine?.toMap())
    }

    companion object {
        fun fromMap(data: Map<*, *>) = DrmConfig(
            enabled = data["enabled"] as? Boolean,
            widevine = data.sub("widevine")?.let { DrmWidevineConfig.fromMap(it) },
        )
    }
}

data class LifecycleConfig(var enabled: Boolean? = null) {
    /** For apps that want lifecycle handling explicitly disabled. */
    constructor(disabled: Boolean) : this(enabled = !disabled)

    fun toMap(): Map<String, Any?> = buildMap { putNotNull("enabled", enabled) }

    companion object {
        fun fromMap(data: Map<*, *>) = LifecycleConfig(enabled = data["enabled"] as? Boolean)
    }
}

/** Captions: whether the video engine renders them natively instead of the UI. */
data class CaptionsConfig(val nativeRendering: Boolean? = null) {
    fun toMap(): Map<String, Any?> = buildMap { putNotNull("nativeRendering", nativeRendering) }

    companion object {
        fun fromMap(data: Map<*, *>) = CaptionsConfig(data["nativeRendering"] as? Boolean)
    }
}

/** Mocked timed metadata messages, played in place of the stream's own. */
data class MocksTimedMetadataConfig(val messages: List<Any?>? = null) {
    /**
     * Has no fromMap of its own; MocksConfig.fromMap builds it.
     */
    fun toMap(): Map<String, Any?> = buildMap { putNotNull("messages", messages) }
}

data class MocksConfig(val timedMetadata: MocksTimedMetadataConfig? = null) {
    fun toMap(): Map<String, Any?> = buildMap { putNotNull("timedMetadata", timedMetadata?.toMap()) }

    companion object {
        /**
         * The timedMetadata part is read only when it is a map. Its messages list is copied with
         * toList, and a messages value that is not a list reads as null.
         */
        fun fromMap(data: Map<*, *>) = MocksConfig(
            data.sub("timedMetadata")?.let { MocksTimedMetadataConfig((it["messages"] as? List<*>)?.toList()) }
        )
    }
}

/** Content lookup: the providers that resolve content. */
data class CmsConfig(val providers: Providers? = null) {
    fun toMap(): Map<String, Any?> = buildMap { putNotNull("providers", providers?.toMap()) }

    companion object {
        /**
         * Unlike the other parts, providers is handed to Providers.fromMap even when absent.
         * data.sub gives null for a missing or non-map key, and that null is passed on.
         */
        fun fromMap(data: Map<*, *>) = CmsConfig(Providers.fromMap(data.sub("providers")))
    }
}

/** Monitor settings, kept as given for the JS side. */
data class MonitorsConfig(val values: Map<String, Any?> = emptyMap()) {
    /**
     * Returns the stored map itself, not a copy.
     */
    fun toMap(): Map<String, Any?> = values

    companion object {
        /**
         * Entries whose key is not a String are dropped. Values are kept as given, of any type.
         */
        fun fromMap(data: Map<*, *>) =
            MonitorsConfig(data.entries.filter { it.key is String }.associate { it.key as String to it.value })
    }
}

/** The media JSON provider's endpoint. */
data class MediaJSONProviderConfig(val url: String) {
    fun toMap(): Map<String, Any> = mapOf("url" to url)

    companion object {
        /** Null without a map or a url. */
        fun fromMap(data: Map<*, *>?): MediaJSONProviderConfig? =
            (data?.get("url") as? String)?.let { MediaJSONProviderConfig(it) }
    }
}

/** Autoplay options: whether autoplay starts muted. */
data class PlaybackAutoPlayConfig(val muted: Boolean? = null) {
    fun toMap(): Map<String, Any?> = buildMap { putNotNull("muted", muted) }

    companion object {
        fun fromMap(data: Map<*, *>) = PlaybackAutoPlayConfig(data["muted"] as? Boolean)
    }
}

/** A CDN token service. */
data class AuthService(val name: String? = null, val url: String? = null) {
    /**
     * Unlike most parts, both keys are always written, nulls included.
     */
    fun toMap(): Map<String, Any?> = mapOf("name" to name, "url" to url)

    companion object {
        // Takes a map already typed String to String?, so the entries are read without casts.
        fun fromMap(data: Map<String, String?>) = AuthService(data["name"], data["url"])
    }
}

/** The DRM token service. */
data class AuthDRMService(val url: String? = null) {
    /**
     * The url key is always written, even when null.
     */
    fun toMap(): Map<String, Any?> = mapOf("url" to url)

    companion object {
        /** Null without a map. */
        fun fromMap(data: Map<*, *>?): AuthDRMService? = data?.let { AuthDRMService(it["url"] as? String) }
    }
}

/**
 * Holds the Conviva analytics settings. fromMap passes its three values positionally in
 * declaration order: enabled, customerKey, gatewayUrl.
 */
data class ConvivaAnalyticsConfig(
    val enabled: Boolean? = null,
    val customerKey: String? = null,
    val gatewayUrl: String? = null,
) {
    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("enabled", enabled)
        putNotNull("customerKey", customerKey)
        putNotNull("gatewayUrl", gatewayUrl)
    }

    companion object {
        fun fromMap(data: Map<*, *>) = ConvivaAnalyticsConfig(
            data["enabled"] as? Boolean, data["customerKey"] as? String, data["gatewayUrl"] as? String
        )
    }
}

/**
 * Holds the open measurement settings. Entries of friendlyObstructions that are not maps are
 * dropped before each is read by PlayerFriendlyObstruction.fromMap.
 */
data class OpenMeasurementConfig(
    val enabled: Boolean? = null,
    val friendlyObstructions: List<PlayerFriendlyObstruction>? = null,
) {
    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("enabled", enabled)
        putNotNull("friendlyObstructions", friendlyObstructions?.map { it.toMap() })
    }

    companion object {
        fun fromMap(data: Map<*, *>) = OpenMeasurementConfig(
            enabled = data["enabled"] as? Boolean,
            friendlyObstructions = (data["friendlyObstructions"] as? List<*>)?.filterIsInstance<Map<*, *>>()
                ?.map { PlayerFriendlyObstruction.fromMap(it) },
        )
    }
}

/** ComScore: the app's publisher settings and the content's metadata. */
data class ComscoreAnalyticsConfig(
    val enabled: Boolean? = null,
    val publisherId: String = "",
    val applicationName: String? = null,
    val childDirectedAppMode: Boolean? = null,
    val mediaType: String? = null,
    val uniqueContentId: String? = null,
    val publisherBrandName: String? = null,
    val programTitle: String? = null,
    val programId: String? = null,
    val episodeTitle: String? = null,
    val episodeId: String? = null,
    val episodeSeasonNumber: String? = null,
    val episodeNumber: String? = null,
    val contentGenre: String? = null,
    val advertisementLoad: Boolean? = null,
    val digitalAirdate: String? = null,
    val tvAirdate: String? = null,
    val stationTitle: String? = null,
    val c3: String? = null,
    val c4: String? = null,
    val c6: String? = null,
    val completeEpisode: Boolean? = null,
    val feedType: String? = null,
) {
    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("enabled", enabled)
        // publisherId is never null, so it is always written. fromMap reads a missing or
        // non-string publisherId as "".
        put("publisherId", publisherId)
        putNotNull("applicationName", applicationName)
        putNotNull("childDirectedAppMode", childDirectedAppMode)
        putNotNull("mediaType", mediaType)
        putNotNull("uniqueContentId", uniqueContentId)
        putNotNull("publisherBrandName", publisherBrandName)
        putNotNull("programTitle", programTitle)
        putNotNull("programId", programId)
        putNotNull("episodeTitle", episodeTitle)
        putNotNull("episodeId", episodeId)
        putNotNull("episodeSeasonNumber", episodeSeasonNumber)
        putNotNull("episodeNumber", episodeNumber)
        putNotNull("contentGenre", contentGenre)
        putNotNull("advertisementLoad", advertisementLoad)
        putNotNull("digitalAirdate", digitalAirdate)
        putNotNull("tvAirdate", tvAirdate)
        putNotNull("stationTitle", stationTitle)
        putNotNull("c3", c3)
        putNotNull("c4", c4)
        putNotNull("c6", c6)
        putNotNull("completeEpisode", completeEpisode)
        putNotNull("feedType", feedType)
    }

    companion object {
        /**
         * Every other field is read by a plain safe cast, so a number given for a text field such
         * as episodeNumber reads as null.
         */
        fun fromMap(data: Map<*, *>) = ComscoreAnalyticsConfig(
            enabled = data["enabled"] as? Boolean,
            publisherId = data["publisherId"] as? String ?: "",
            applicationName = data["applicationName"] as? String,
            childDirectedAppMode = data["childDirectedAppMode"] as? Boolean,
            mediaType = data["mediaType"] as? String,
            uniqueContentId = data["uniqueContentId"] as? String,
            publisherBrandName = data["publisherBrandName"] as? String,
            programTitle = data["programTitle"] as? String,
            programId = data["programId"] as? String,
            episodeTitle = data["episodeTitle"] as? String,
            episodeId = data["episodeId"] as? String,
            episodeSeasonNumber = data["episodeSeasonNumber"] as? String,
            episodeNumber = data["episodeNumber"] as? String,
            contentGenre = data["contentGenre"] as? String,
            advertisementLoad = data["advertisementLoad"] as? Boolean,
            digitalAirdate = data["digitalAirdate"] as? String,
            tvAirdate = data["tvAirdate"] as? String,
            stationTitle = data["stationTitle"] as? String,
            c3 = data["c3"] as? String,
            c4 = data["c4"] as? String,
            c6 = data["c6"] as? String,
            completeEpisode = data["completeEpisode"] as? Boolean,
            feedType = data["feedType"] as? String,
        )
    }
}

/** Logging settings; levels go over the bridge by their lower-case names. */
data class DebugLogConfig(
    var enabled: Boolean? = null,
    var allowedLevels: Map<LogMessage.Level, Boolean>? = null,
    var categories: Map<String, Boolean>? = null,
) {
    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("enabled", enabled)
        // Levels are written by lower-case name, which fromMap matches back without regard to
        // case.
        putNotNull("allowedLevels", allowedLevels?.mapKeys { it.key.name.lowercase() })
        putNotNull("categories", categories)
    }

    companion object {
        /** Unknown level names and non-boolean entries are skipped. */
        fun fromMap(data: Map<*, *>) = DebugLogConfig(
            enabled = data["enabled"] as? Boolean,
            allowedLevels = (data["allowedLevels"] as? Map<*, *>)?.entries?.mapNotNull { (k, v) ->
                val level = LogMessage.Level.values().firstOrNull { it.name.equals(k as? String, ignoreCase = true) }
                // Entries whose key names no level, or whose value is not a Boolean, are skipped.
                // Keys that differ only in case name the same level, and the later entry wins when
                // the pairs become a map.
                if (level != null && v is Boolean) level to v else null
            }?.toMap(),
            categories = (data["categories"] as? Map<*, *>)?.entries
                ?.mapNotNull { (k, v) -> if (k is String && v is Boolean) k to v else null }?.toMap(),
        )
    }
}
