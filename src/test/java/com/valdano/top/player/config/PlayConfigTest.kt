/*
 * Checks PlayConfig and PlayerConfig reading from nested maps and writing back to them, and
 * PlayConfigBuilder's setters. One map covering each section is read and spot-checked section by
 * section, then written and read again to show the round trip is stable.
 */
package com.valdano.top.player.config

import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.valdano.top.player.config.builders.PlayConfigBuilder
import com.valdano.top.player.utils.TCFVersion
import com.valdano.top.std.logger.LogMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayConfigTest {
    /**
     * One FrameLayout fills every container slot in the map, so assertSame can check the view
     * comes through as the same object.
     */
    private val view = FrameLayout(RuntimeEnvironment.getApplication())

    /**
     * The obstruction's container is wrapped in a data map while the companion container is a bare
     * view, and maxBitrate uses Double.MAX_VALUE, the form infinity takes when written.
     */
    private val map: Map<String, Any?> = mapOf(
        "features" to mapOf(
            "gdpr" to mapOf("tcfVersion" to "v1"),
            "ccpa" to mapOf("enabled" to true, "doNotSell" to true),
            "tve" to mapOf("enabled" to true, "trapDuration" to 5.0),
        ),
        "analytics" to mapOf(
            "enabled" to true,
            "comscore" to mapOf("publisherId" to "p1", "mediaType" to "longFormOnDemand", "completeEpisode" to true),
            "openMeasurement" to mapOf(
                "friendlyObstructions" to listOf(mapOf("id" to "o", "container" to mapOf("data" to view), "purpose" to "closeAd"))
            ),
        ),
        "ads" to mapOf("enabled" to true, "companions" to mapOf(
            "containers" to listOf(mapOf("id" to "c", "container" to view, "active" to true)), "clearOnAdFinished" to false)),
        "auth" to mapOf("cdn" to mapOf("enabled" to false, "services" to arrayListOf(mapOf("name" to "akamai", "url" to "https://t"))),
            "drm" to mapOf("url" to "https://d")),
        "cms" to mapOf("providers" to mapOf("top.cms.provider.mediaJson" to mapOf("url" to "https://m"))),
        "drm" to mapOf("widevine" to mapOf("licenseServer" to "https://l", "headers" to mapOf("a" to "b"))),
        "playback" to mapOf("volume" to 0.5, "muted" to true, "autoPlay" to false, "isPictureInPictureEnabled" to false,
            "playbackSpeed" to 2.0, "autoPlayOptions" to mapOf("muted" to true)),
        "lifecycle" to mapOf("enabled" to false),
        "media" to mapOf("startBitrate" to 2500.0, "minBitrate" to 100.0, "maxBitrate" to Double.MAX_VALUE),
        "metadata" to mapOf("tcf.IABTCF_TCString" to "abc"),
        "ui" to mapOf("enabled" to true, "metadata" to mapOf("correctTimelineForAds" to "true")),
        "mocks" to mapOf("timedMetadata" to mapOf("messages" to listOf("m"))),
        "debug" to mapOf("enabled" to true, "enableMocks" to true,
            "logging" to mapOf("enabled" to true, "allowedLevels" to mapOf("debug" to false), "categories" to mapOf("ads" to true))),
        "captions" to mapOf("nativeRendering" to true),
    )

    @Test
    fun playConfigReadsEveryPartAndWritesItBack() {
        val config = PlayConfig.fromMap(map)

        // Strings read into enums: "v1" becomes TCFVersion.V1 here and "closeAd" becomes CLOSE_AD
        // below.
        assertEquals(TCFVersion.V1, config.featuresConfig?.gdpr?.tcfVersion)
        // toInt lets the check ignore which numeric type trapDuration is held as.
        assertEquals(5, config.featuresConfig?.tve?.trapDuration?.toInt())
        assertEquals("p1", config.analyticsConfig?.comscoreConfig?.publisherId)
        assertEquals(PlayerFriendlyObstructionPurpose.CLOSE_AD,
            config.analyticsConfig?.openMeasurementConfig?.friendlyObstructions?.single()?.purpose)
        assertSame(view, config.adsConfig?.companions?.containers?.single()?.container)
        assertEquals("akamai", config.authConfig?.cdn?.services?.single()?.name)
        assertEquals(false, config.authConfig?.cdn?.enabled)
        // The CDN section alone also comes back equal after toMap and fromMap.
        assertEquals(config.authConfig?.cdn, AuthCDNConfig.fromMap(config.authConfig!!.cdn!!.toMap()))
        assertEquals("https://m", config.cmsConfig?.providers?.mediaJson?.url)
        assertEquals(mapOf("a" to "b"), config.drmConfig?.widevine?.headers)
        assertEquals(Double.POSITIVE_INFINITY, config.mediaConfig?.maxBitrate)
        assertEquals(false, config.lifecycleConfig?.enabled)
        // Log level keys are read from strings into LogMessage.Level.
        assertEquals(mapOf(LogMessage.Level.Debug to false), config.debugConfig?.logging?.allowedLevels)
        assertEquals(listOf("m"), config.mocks?.timedMetadata?.messages)
        assertEquals(true, config.captionsConfig?.nativeRendering)

        val written = config.toMap()
        assertEquals(Double.MAX_VALUE, (written["media"] as Map<*, *>)["maxBitrate"])
        // Writing turns infinity back into Double.MAX_VALUE, so a second read and write gives an
        // equal map.
        assertEquals(written, PlayConfig.fromMap(written).toMap())
        // A null map reads as a config with no sections, which writes as an empty map.
        assertEquals(emptyMap<String, Any?>(), PlayConfig.fromMap(null).toMap())
    }

    @Test
    fun builderSetsEachPartAndDisablingWins() {
        val metadata = mapOf<String, Any>("a" to 1)
        // disableAds comes after withAds and leaves ads turned off.
        val built = PlayConfigBuilder.create()
            .withAds(AdsConfig(enabled = true))
            .disableAds()
            .withComscore(ComscoreAnalyticsConfig(publisherId = "p"))
            .withMetadata(metadata)
            .withLifecycle(LifecycleConfig(enabled = true))
            .withDebug(DebugConfig(enabled = true))
            .build()
        assertEquals(false, built.adsConfig?.enabled)
        assertEquals("p", built.analyticsConfig?.comscoreConfig?.publisherId)
        assertEquals(true, built.lifecycleConfig?.enabled)
        assertEquals(true, built.debugConfig?.enabled)
        // The built metadata can be written to, and doing so leaves the map passed to withMetadata
        // unchanged.
        built.metadata!!["platform"] = "android"
        assertEquals(mapOf("a" to 1), metadata)

        // disableAnalytics after withComscore turns analytics off and drops comscoreConfig; a
        // builder that never touches analytics leaves it null.
        val disabled = PlayConfigBuilder.create().withComscore(ComscoreAnalyticsConfig()).disableAnalytics().build()
        assertEquals(false, disabled.analyticsConfig?.enabled)
        assertNull(disabled.analyticsConfig?.comscoreConfig)
        assertNull(PlayConfigBuilder.create().build().analyticsConfig)
    }

    @Test
    fun playerConfigTakesItsContainerWrappedOrBare() {
        // The container comes wrapped in a data map here; toMap and fromMap keep the same view,
        // and a null container reads as null.
        val config = PlayerConfig.fromMap(mapOf("container" to mapOf("data" to view), "config" to mapOf("ui" to mapOf("enabled" to false))))
        assertSame(view, config.container)
        // The ?: true makes a missing uiConfig fail the check instead of passing.
        assertFalse(config.config.uiConfig?.enabled ?: true)
        assertSame(view, PlayerConfig.fromMap(config.toMap()).container)
        assertNull(PlayerConfig.fromMap(mapOf("container" to null)).container)
    }
}
