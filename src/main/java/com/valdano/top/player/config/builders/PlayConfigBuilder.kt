/*
 * Collects optional sections of a player configuration in mutable private fields and turns them
 * into one PlayConfig when build is called. Each with and disable method assigns one field and
 * returns the same builder, so calls chain and a later call on the same field replaces an earlier
 * one. Analytics is the one section not stored directly: three provider fields and a flag are
 * merged into a single AnalyticsConfig inside build. Fields never set reach PlayConfig as null.
 */
package com.valdano.top.player.config.builders

import com.valdano.top.player.config.AdsConfig
import com.valdano.top.player.config.AnalyticsConfig
import com.valdano.top.player.config.AuthConfig
import com.valdano.top.player.config.CaptionsConfig
import com.valdano.top.player.config.CmsConfig
import com.valdano.top.player.config.ComscoreAnalyticsConfig
import com.valdano.top.player.config.ConvivaAnalyticsConfig
import com.valdano.top.player.config.DebugConfig
import com.valdano.top.player.config.DrmConfig
import com.valdano.top.player.config.FeaturesConfig
import com.valdano.top.player.config.LifecycleConfig
import com.valdano.top.player.config.MediaConfig
import com.valdano.top.player.config.MocksConfig
import com.valdano.top.player.config.MonitorsConfig
import com.valdano.top.player.config.OpenMeasurementConfig
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.config.PlaybackConfig
import com.valdano.top.player.config.UIConfig

/**
 * Builder for constructing PlayConfig instances with a fluent API.
 *
 * Example usage:
 * ```
 * val config = PlayConfigBuilder
 *     .create()
 *     .disableAds()
 *     .disableAnalytics()
 *     .build()
 * ```
 */
data class PlayConfigBuilder(
    private var features: FeaturesConfig? = null,
    private var analyticsDisabled: Boolean = false,
    private var comscore: ComscoreAnalyticsConfig? = null,
    private var conviva: ConvivaAnalyticsConfig? = null,
    private var openMeasurement: OpenMeasurementConfig? = null,
    private var ads: AdsConfig? = null,
    private var auth: AuthConfig? = null,
    private var cms: CmsConfig? = null,
    private var drm: DrmConfig? = null,
    private var media: MediaConfig? = null,
    private var playback: PlaybackConfig? = null,
    private var debug: DebugConfig? = null,
    private var metadata: Map<String, Any>? = null,
    private var ui: UIConfig? = null,
    private var mocks: MocksConfig? = null,
    private var lifecycle: LifecycleConfig? = null,
    private var monitors: MonitorsConfig? = null,
    private var captions: CaptionsConfig? = null,
) {
    /**
     * create is the same as the no-argument constructor, so every field starts null and analytics
     * starts enabled.
     */
    companion object {
        /**
         * Creates a new PlayConfigBuilder instance.
         */
        fun create() = PlayConfigBuilder()
    }

    /**
     * Sets the features configuration.
     */
    fun withFeatures(features: FeaturesConfig) = apply {
        // apply runs the assignment on this builder and returns the builder itself, the pattern
        // every setter below follows.
        this.features = features
    }

    /**
     * Sets the Comscore analytics configuration.
     */
    fun withComscore(comscore: ComscoreAnalyticsConfig) = apply {
        // Kept separate here and only wrapped into an AnalyticsConfig in build, where it is
        // dropped if disableAnalytics was called.
        this.comscore = comscore
    }

    /**
     * Sets the Conviva analytics configuration.
     */
    fun withConviva(conviva: ConvivaAnalyticsConfig) = apply {
        this.conviva = conviva
    }

    fun withCaptions(captions: CaptionsConfig) = apply {
        // Captions pass through build unchanged.
        this.captions = captions
    }

    fun withOpenMeasurement(openMeasurement: OpenMeasurementConfig) = apply {
        // Setting any one of the three analytics providers is enough for build to produce a
        // non-null analytics section.
        this.openMeasurement = openMeasurement
    }

    /**
     * Disables all analytics.
     */
    fun disableAnalytics() = apply {
        // No method resets this flag, and in build it wins over any Comscore, Conviva or Open
        // Measurement settings, whatever order the calls came in.
        this.analyticsDisabled = true
    }

    /**
     * Sets the ads configuration.
     */
    fun withAds(ads: AdsConfig) = apply {
        this.ads = ads
    }

    /**
     * Disables ads functionality.
     */
    fun disableAds() = apply {
        // Replaces the whole ads section, so a config given earlier to withAds is discarded; a
        // later withAds likewise replaces this disabled one.
        this.ads = AdsConfig(disabled = true)
    }

    /**
     * Sets the auth configuration.
     */
    fun withAuth(auth: AuthConfig) = apply {
        this.auth = auth
    }

    /**
     * Disables authentication.
     */
    fun disableAuth() = apply {
        // The same last-call-wins rule holds between withAuth and disableAuth.
        this.auth = AuthConfig(disabled = true)
    }

    /**
     * Sets the CMS configuration.
     */
    fun withCms(cms: CmsConfig) = apply {
        this.cms = cms
    }

    /**
     * Sets the DRM configuration.
     */
    fun withDrm(drm: DrmConfig) = apply {
        this.drm = drm
    }

    /**
     * Disables DRM.
     */
    fun disableDrm() = apply {
        this.drm = DrmConfig(disabled = true)
    }

    /**
     * Sets the media configuration.
     */
    fun withMedia(media: MediaConfig) = apply {
        this.media = media
    }

    /**
     * Sets the playback configuration.
     */
    fun withPlayback(playback: PlaybackConfig) = apply {
        this.playback = playback
    }

    /**
     * Sets the metadata configuration.
     */
    fun withMetadata(metadata: Map<String, Any>) = apply {
        // The map is kept as passed and forwarded to PlayConfig in build.
        this.metadata = metadata
    }

    fun withLifecycle(lifecycle: LifecycleConfig) = apply {
        this.lifecycle = lifecycle
    }

    fun withMonitors(monitors: MonitorsConfig) = apply {
        // Monitors have no disable shortcut; only this method sets the field.
        this.monitors = monitors
    }

    fun disableLifecycle() = apply {
        // Discards any config set by withLifecycle, like the other disable methods.
        this.lifecycle = LifecycleConfig(disabled = true)
    }

    /**
     * Sets the UI configuration.
     */
    fun withUI(ui: UIConfig) = apply {
        this.ui = ui
    }

    /**
     * Sets the mocks configuration.
     */
    fun withMocks(mocks: MocksConfig) = apply {
        this.mocks = mocks
    }

    /**
     * Sets the debug configuration.
     */
    fun withDebug(debug: DebugConfig) = apply {
        this.debug = debug
    }

    /**
     * Builds the PlayConfig instance from the builder.
     */
    fun build(): PlayConfig {
        // Cases are tried in order: the flag first, then any provider, else null. For example,
        // withConviva(c) alone yields AnalyticsConfig with comscoreConfig null, convivaConfig c
        // and openMeasurementConfig null; adding disableAnalytics yields AnalyticsConfig(disabled
        // = true) and c is not used.
        val analyticsConfig =
            when {
                analyticsDisabled -> AnalyticsConfig(disabled = true)
                comscore != null || conviva != null || openMeasurement != null ->
                    AnalyticsConfig(
                        comscoreConfig = comscore,
                        convivaConfig = conviva,
                        openMeasurementConfig = openMeasurement,
                    )
                else -> null
            }

        // Every other field is forwarded unchanged, nulls included, with no checks, and each call
        // builds a new PlayConfig from the current values.
        return PlayConfig(
            features = features,
            analytics = analyticsConfig,
            ads = ads,
            auth = auth,
            cms = cms,
            drm = drm,
            playback = playback,
            lifecycle = lifecycle,
            monitors = monitors,
            media = media,
            metadata = metadata,
            ui = ui,
            mocks = mocks,
            debug = debug,
            captions = captions,
        )
    }
}
