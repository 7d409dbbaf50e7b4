package com.valdano.top.player.config

import com.valdano.top.player.common.model.UpdatableModelValue

/**
 * The player's configuration, one part per key of its map form. Parts left null are left out of
 * [toMap] and read back as null.
 */
data class PlayConfig(
    var featuresConfig: FeaturesConfig? = null,
    var analyticsConfig: AnalyticsConfig? = null,
    var adsConfig: AdsConfig? = null,
    var authConfig: AuthConfig? = null,
    var cmsConfig: CmsConfig? = null,
    var drmConfig: DrmConfig? = null,
    var playbackConfig: PlaybackConfig? = null,
    var lifecycleConfig: LifecycleConfig? = null,
    var monitorsConfig: MonitorsConfig? = null,
    var mediaConfig: MediaConfig? = null,
    var metadata: MutableMap<String, Any?>? = null,
    var uiConfig: UIConfig? = null,
    var mocks: MocksConfig? = null,
    var debugConfig: DebugConfig? = null,
    var captionsConfig: CaptionsConfig? = null,
) : UpdatableModelValue {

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
        val updated = fromMap(deepMerge(toMap(), data))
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
            data ?: return PlayConfig()
            return PlayConfig(
                featuresConfig = data.sub("features")?.let { FeaturesConfig.fromMap(it) },
                analyticsConfig = data.sub("analytics")?.let { AnalyticsConfig.fromMap(it) },
                adsConfig = data.sub("ads")?.let { AdsConfig.fromMap(it) },
                authConfig = data.sub("auth")?.let { AuthConfig.fromMap(it) },
                cmsConfig = data.sub("cms")?.let { CmsConfig.fromMap(it) },
                drmConfig = data.sub("drm")?.let { DrmConfig.fromMap(it) },
                playbackConfig = data.sub("playback")?.let { PlaybackConfig.fromMap(it) },
                lifecycleConfig = data.sub("lifecycle")?.let { LifecycleConfig.fromMap(it) },
                monitorsConfig = data.sub("monitors")?.let { MonitorsConfig.fromMap(it) },
                mediaConfig = data.sub("media")?.let { MediaConfig.fromMap(it) },
                metadata = (data.sub("metadata") as? Map<String, Any?>)?.toMutableMap(),
                uiConfig = data.sub("ui")?.let { UIConfig.fromMap(it) },
                mocks = data.sub("mocks")?.let { MocksConfig.fromMap(it) },
                debugConfig = data.sub("debug")?.let { DebugConfig.fromMap(it) },
                captionsConfig = data.sub("captions")?.let { CaptionsConfig.fromMap(it) },
            )
        }

        private fun deepMerge(base: Map<*, *>, partial: Map<*, *>): Map<Any?, Any?> {
            val merged = base.toMutableMap<Any?, Any?>()
            partial.forEach { (key, value) ->
                val current = merged[key]
                merged[key] = if (current is Map<*, *> && value is Map<*, *>) deepMerge(current, value) else value
            }
            return merged
        }
    }
}

internal fun Map<*, *>.sub(key: String) = this[key] as? Map<*, *>

internal fun MutableMap<String, Any?>.putNotNull(key: String, value: Any?) {
    if (value != null) put(key, value)
}
