/*
 * Checks the data source factories a player builds for a loaded source. It covers the HTTP request
 * type each network factory is tagged with per source type, how offline and external caches wrap
 * the factories, and how the bandwidth meter settings fall back. The tests change the shared
 * config and then load again; the later assertions show that each load reads the current values.
 */
package com.bitmovin.player.datasource

import android.net.Uri
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.FileDataSource
import com.bitmovin.android.exoplayer2.upstream.cache.Cache
import com.bitmovin.android.exoplayer2.upstream.cache.CacheDataSource
import com.bitmovin.player.a.b
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.cache.CacheDirectoryProvider
import com.bitmovin.player.network.MetricsDataSourceFactory
import com.bitmovin.player.network.NetworkDataSourceFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DefaultDataSourceFactoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val config = PlayerConfig()
    /**
     * One player per test instance, so every load in a test replaces the factories of the previous
     * one.
     */
    private val player = Player.create(context, config) as b

    private fun load(type: SourceType, url: String = "https://cdn.test/media") = load(SourceConfig(url, type))

    /**
     * The !! fails the test with a NullPointerException if loading leaves no factories.
     */
    private fun load(sourceConfig: SourceConfig): DataSourceFactories {
        player.load(sourceConfig)
        return player.dataSources!!
    }

    private fun DataSource.Factory?.metrics() = this as MetricsDataSourceFactory

    /**
     * Asserts that the metrics wrapper and the network factory inside it carry the same request
     * type, then returns it. The cast fails if the factory is not a metrics one.
     */
    private fun DataSource.Factory?.requestType(): HttpRequestType {
        val request = metrics().requestDataSourceFactory
        assertEquals(request.httpRequestType, (request.dataSourceFactory as NetworkDataSourceFactory).httpRequestType)
        return request.httpRequestType
    }

    /**
     * HLS gets three factories: primary for the master manifest, upstream untyped and secondary
     * for variants. DASH has no secondary. Smooth and Progressive differ only in the primary's
     * type. The network factory shares the config's networkConfig instance.
     */
    @Test
    fun loadedSourcesGetFactoriesPerRequestType() {
        val hls = load(SourceType.Hls)
        assertEquals(HttpRequestType.ManifestHlsMaster, hls.primary.requestType())
        assertEquals(HttpRequestType.Unknown, hls.upstream.requestType())
        assertEquals(HttpRequestType.ManifestHlsVariant, hls.secondary.requestType())
        val network = hls.primary.metrics().requestDataSourceFactory.dataSourceFactory as NetworkDataSourceFactory
        assertSame(config.networkConfig, network.networkConfig)

        val dash = load(SourceType.Dash)
        assertEquals(HttpRequestType.ManifestDash, dash.primary.requestType())
        assertNull(dash.secondary)
        assertEquals(HttpRequestType.ManifestSmooth, load(SourceType.Smooth).primary.requestType())
        assertEquals(HttpRequestType.Unknown, load(SourceType.Progressive).primary.requestType())
    }

    @Test
    fun offlineSourcesUseTheirDirectoryCacheWritableWithTheirKeys() {
        config.tweaksConfig.exoPlayerCache = object : Cache {}
        val directory = File(context.cacheDir, "offline-1")
        val factories = load(OfflineSourceConfig("https://cdn.test/a.m3u8", SourceType.Hls, directory) { "key-" + it.lastPathSegment })

        for (factory in listOf(factories.primary, factories.upstream, factories.secondary)) {
            factory as CacheDataSource.Factory
            assertSame(CacheDirectoryProvider.provideCache(directory), factory.cache)
            // Writes go to the same cache the factory reads, and reads come through a
            // FileDataSource.Factory.
            assertSame(factory.cache, factory.cacheWriteDataSinkFactory!!.cache)
            assertTrue(factory.cacheReadDataSourceFactory is FileDataSource.Factory)
            assertEquals("key-seg1.ts", factory.cacheKeyFactory!!.buildCacheKey(Uri.parse("https://cdn.test/seg1.ts")))
        }
        val primary = factories.primary as CacheDataSource.Factory
        // The cache wraps the network factory, whose master-manifest type is kept.
        assertEquals(HttpRequestType.ManifestHlsMaster, primary.upstreamDataSourceFactory.requestType())

        val noCallback = load(OfflineSourceConfig("https://cdn.test/b.mpd", SourceType.Dash, directory)).primary as CacheDataSource.Factory
        assertNull(noCallback.cacheKeyFactory)
        assertNull(load(OfflineSourceConfig("https://cdn.test/b.mpd", SourceType.Dash, directory)).secondary)
    }

    /**
     * An external cache is only read: same instance, no write sink and no key factory, for every
     * factory. The secondary's upstream keeps its variant type.
     */
    @Test
    fun otherSourcesReadTheExternalCacheOnly() {
        val cache = object : Cache {}
        config.tweaksConfig.exoPlayerCache = cache
        val factories = load(SourceType.Hls)

        for (factory in listOf(factories.primary, factories.upstream, factories.secondary)) {
            factory as CacheDataSource.Factory
            assertSame(cache, factory.cache)
            assertNull(factory.cacheWriteDataSinkFactory)
            assertNull(factory.cacheKeyFactory)
        }
        assertEquals(HttpRequestType.ManifestHlsVariant, (factories.secondary as CacheDataSource.Factory).upstreamDataSourceFactory.requestType())
    }

    @Test
    fun bandwidthSettingsFallBackWhenMissingOrOutOfRangeForEachSource() {
        // Each call loads a new DASH source, so the meter reflects the config at that moment.
        fun meter() = load(SourceType.Dash).primary.metrics().bandwidthMeter
        assertEquals(1000000L, meter().initialBandwidthEstimate)
        assertEquals(2000, meter().bandwidthEstimateWeightLimit)

        // Negative values fall back to the defaults of 1000000 and 2000.
        config.adaptationConfig.initialBandwidthEstimateOverride = -1
        config.tweaksConfig.bandwidthEstimateWeightLimit = -3
        assertEquals(1000000L, meter().initialBandwidthEstimate)
        assertEquals(2000, meter().bandwidthEstimateWeightLimit)

        // Zero for the estimate and 300 for the weight limit are kept as set.
        config.adaptationConfig.initialBandwidthEstimateOverride = 0
        config.tweaksConfig.bandwidthEstimateWeightLimit = 300
        assertEquals(0L, meter().initialBandwidthEstimate)
        assertEquals(300, meter().bandwidthEstimateWeightLimit)
    }
}
