/*
 * Holds the player configuration as one mutable field per part and converts it to and from a
 * single map keyed by part name. toMap leaves out parts that are null, and fromMap reads each part
 * only when its key holds a map. updateFromPartialMap uses both: it turns the config into its map
 * form, merges the partial map in with deepMerge, re-reads the result with fromMap and replaces
 * every field. sub and putNotNull are the helpers shared by the config package's conversions.
 */
package com.valdano.top.player.config

import com.valdano.top.player.common.model.UpdatableModelValue

/**
 * The player's configuration, one part per key of its map form. Parts left null are left out of
 * [toMap] and read back as null. The constructor takes the parts by their map keys.
 */
class PlayConfig(
    features: FeaturesConfig? = null,
    analytics: AnalyticsConfig? = null,
    ads: AdsConfig? = null,
    auth: AuthConfig? = null,
    cms: CmsConfig? = null,
    drm: DrmConfig? = null,
    playback: PlaybackConfig? = null,
    lifecycle: LifecycleConfig? = null,
    monitors: MonitorsConfig? = null,
    media: MediaConfig? = null,
    metadata: Map<String, Any?>? = null,
    ui: UIConfig? = null,
    var mocks: MocksConfig? = null,
    debug: DebugConfig? = null,
    captions: CaptionsConfig? = null,
) : UpdatableModelValue {
    var featuresConfig = features
    var analyticsConfig = analytics
    var adsConfig = ads
    var authConfig = auth
    var cmsConfig = cms
    var drmConfig = drm
    var playbackConfig = playback
    var lifecycleConfig = lifecycle
    var monitorsConfig = monitors
    var mediaConfig = media
    /** A copy: the player writes defaults into the config's metadata. */
    var metadata = metadata?.toMutableMap()
    var uiConfig = ui
    var debugConfig = debug
    var captionsConfig = captions

    fun toMap(): Map<String, Any?> = buildMap {
        putNotNull("features", featuresConfig?.toMap())
        putNotNull("analytics", analyticsConfig?.toMap())
        putNotNull("ads", adsConfig?.toMap())
        putNotNull("auth", authConfig?.toMap())
        putNotNull("cms", cmsConfig?.toMap())
        putNotNull("drm", drmConfig?.toMap())
        putNotNull("playback", playbackConfig?.toMap())
        putNotNull("lifecycle", lifecycleConfig?.toMap())
        putNotNull("monitors", monitorsConfig?.toMap())
        putNotNull("media", mediaConfig?.toMap())
        putNotNull("metadata", metadata)
        putNotNull("ui", uiConfig?.toMap())
        putNotNull("mocks", mocks?.toMap())
        putNotNull("debug", debugConfig?.toMap())
        putNotNull("captions", captionsConfig?.toMap())
    }

    /** Merges the partial map into this config's map form (nested maps key by key) and re-reads it. */
    override fun updateFromPartialMap(data: Map<*, *>) {
        // Because the update round-trips through the map form, anything toMap does not write or
        // fromMap does not read is lost. For example, ads {enabled: true, companions: {...}}
        // merged with {ads: {enabled: false}} keeps companions and sets enabled to false. A
        // partial value of null for ads replaces the map, sub then reads null, and the ads part is
        // cleared.
        val updated = fromMap(deepMerge(toMap(), data))
        // Every field is replaced, including parts the partial map never mentioned. Those parts
        // come back as new objects rebuilt from their own map form.
        featuresConfig = updated.featuresConfig
        analyticsConfig = updated.analyticsConfig
        adsConfig = updated.adsConfig
        authConfig = updated.authConfig
        cmsConfig = updated.cmsConfig
        drmConfig = updated.drmConfig
        playbackConfig = updated.playbackConfig
        lifecycleConfig = updated.lifecycleConfig
        monitorsConfig = updated.monitorsConfig
        mediaConfig = updated.mediaConfig
        metadata = updated.metadata
        uiConfig = updated.uiConfig
        mocks = updated.mocks
        debugConfig = updated.debugConfig
        captionsConfig = updated.captionsConfig
    }

    companion object {
        /** A null map gives an empty config. */
        @Suppress("UNCHECKED_CAST")
        fun fromMap(data: Map<*, *>?): PlayConfig {
            // A non-null map that holds none of the keys also gives a config with every part null.
            data ?: return PlayConfig()
            return PlayConfig(
                features = data.sub("features")?.let { FeaturesConfig.fromMap(it) },
                analytics = data.sub("analytics")?.let { AnalyticsConfig.fromMap(it) },
                ads = data.sub("ads")?.let { AdsConfig.fromMap(it) },
                auth = data.sub("auth")?.let { AuthConfig.fromMap(it) },
                cms = data.sub("cms")?.let { CmsConfig.fromMap(it) },
                drm = data.sub("drm")?.let { DrmConfig.fromMap(it) },
                playback = data.sub("playback")?.let { PlaybackConfig.fromMap(it) },
                lifecycle = data.sub("lifecycle")?.let { LifecycleConfig.fromMap(it) },
                monitors = data.sub("monitors")?.let { MonitorsConfig.fromMap(it) },
                media = data.sub("media")?.let { MediaConfig.fromMap(it) },
                metadata = data.sub("metadata") as? Map<String, Any?>,
                ui = data.sub("ui")?.let { UIConfig.fromMap(it) },
                mocks = data.sub("mocks")?.let { MocksConfig.fromMap(it) },
                debug = data.sub("debug")?.let { DebugConfig.fromMap(it) },
                captions = data.sub("captions")?.let { CaptionsConfig.fromMap(it) },
            )
        }

        /**
         * Recurses only where both the base value and the partial value are maps, so {a: {x: 1, y:
         * 2}} merged with {a: {y: 3}} gives {a: {x: 1, y: 3}}. Lists and any other value,
         * including a map replacing a non-map, overwrite the base entry whole.
         */
        private fun deepMerge(base: Map<*, *>, partial: Map<*, *>): Map<Any?, Any?> {
            // Works on a copy, so the base map passed in is left unchanged.
            val merged = base.toMutableMap<Any?, Any?>()
            partial.forEach { (key, value) ->
                val current = merged[key]
                merged[key] = if (current is Map<*, *> && value is Map<*, *>) deepMerge(current, value) else value
            }
            return merged
        }
    }
}

/**
 * Returns null when the key is missing or its value is not a map, so a string under "ads" reads as
 * no ads part.
 */
internal fun Map<*, *>.sub(key: String) = this[key] as? Map<*, *>

/**
 * Skips nulls so that unset parts are absent from the map rather than present with a null value.
 */
internal fun MutableMap<String, Any?>.putNotNull(key: String, value: Any?) {
    if (value != null) put(key, value)
}
