/*
 * Sets bandwidth-meter defaults from the player config and, per source, wraps the data source
 * factories in a DataSourceFactories bundle in cache-backed factories. Offline sources get a cache
 * built from their own cache directory, which is also written to, and may use a key callback.
 * Other sources use the external cache read-only when one is given and stay uncached otherwise.
 */
package com.bitmovin.player.datasource

import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.FileDataSource
import com.bitmovin.android.exoplayer2.upstream.cache.Cache
import com.bitmovin.android.exoplayer2.upstream.cache.CacheDataSink
import com.bitmovin.android.exoplayer2.upstream.cache.CacheDataSource
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.offline.CacheKeyCallbackAdapter
import com.bitmovin.player.cache.CacheDirectoryProvider
import com.bitmovin.player.network.BandwidthMeter

/**
 * Adjust the [BandwidthMeter] configuration based on the settings in the passed [PlayerConfig].
 */
internal fun configureBandwidth(bandwidthMeter: BandwidthMeter, config: PlayerConfig) {
    applyBandwidthSettings(bandwidthMeter, config)
}

/**
 * Applies the bandwidth settings to the corresponding properties of a [BandwidthMeter] as defined
 * by the passed [PlayerConfig].
 *
 * If the bandwidth settings are not set or out of range, the default values are applied.
 */
private fun applyBandwidthSettings(bandwidthMeter: BandwidthMeter, playerConfig: PlayerConfig) {
    // A missing or negative override falls back to 1000000; for example -5 gives 1000000, while 0
    // is kept.
    bandwidthMeter.initialBandwidthEstimate = playerConfig.adaptationConfig.initialBandwidthEstimateOverride
        ?.takeIf { it >= 0 }
        ?: 1000000L

    // A zero or negative limit falls back to 2000, so a configured 0 becomes 2000.
    bandwidthMeter.bandwidthEstimateWeightLimit = playerConfig.tweaksConfig.bandwidthEstimateWeightLimit
        .takeIf { it > 0 }
        ?: 2000
}

/**
 * Creates a [HttpRequestType] for a [SourceConfig].
 */
private fun SourceConfig.toHttpRequestType(): HttpRequestType = when (type) {
    // HLS maps to the master-playlist type; the variant-playlist type is assigned separately in
    // DefaultDataSourceFactory.
    SourceType.Dash -> HttpRequestType.ManifestDash
    SourceType.Hls -> HttpRequestType.ManifestHlsMaster
    SourceType.Smooth -> HttpRequestType.ManifestSmooth
    else -> HttpRequestType.Unknown
}

/**
 * Makes the private mapping visible to the package; any source type other than the three listed
 * yields Unknown.
 */
internal fun SourceConfig.getRequestType(): HttpRequestType = toHttpRequestType()

/**
 * Wraps [upstream] in a cache-backed data source factory.
 */
private fun createCacheFactory(
    upstream: DataSource.Factory,
    cache: Cache,
    resourceIdentifierCallback: ResourceIdentifierCallback?,
    readOnly: Boolean
): CacheDataSource.Factory {

    return CacheDataSource.Factory().apply {
        setCache(cache)
        setUpstreamDataSourceFactory(upstream)
        // Cache hits are read from files through a file data source.
        setCacheReadDataSourceFactory(FileDataSource.Factory())
        // Without a write sink the cache is only read: misses are fetched upstream but not stored.
        if (!readOnly) {
            setCacheWriteDataSinkFactory(CacheDataSink.Factory().setCache(cache))
        }
        resourceIdentifierCallback?.let { callback ->
            val cacheKeyCallback = CacheKeyCallbackAdapter.adapt(callback)
            // The adapted callback replaces the default cache key, so lookups only hit entries
            // stored under the same derived key.
            setCacheKeyFactory { cacheKeyCallback(it) }
        }
    }
}

/**
 * Replaces each data source factory with a cache-backed one.
 */
private fun configureCache(
    dataSourceFactories: DataSourceFactories,
    cache: Cache,
    resourceIdentifierCallback: ResourceIdentifierCallback?,
    readOnly: Boolean
) {
    dataSourceFactories.upstream = createCacheFactory(
        dataSourceFactories.upstream,
        cache,
        resourceIdentifierCallback,
        readOnly
    )

    // The secondary factory is optional; a null one stays null instead of being wrapped.
    dataSourceFactories.secondary = dataSourceFactories.secondary?.let {
        createCacheFactory(it, cache, resourceIdentifierCallback, readOnly)
    }

    dataSourceFactories.primary = createCacheFactory(
        dataSourceFactories.primary,
        cache,
        resourceIdentifierCallback,
        readOnly
    )
}

internal fun configureSource(
    dataSourceFactories: DataSourceFactories,
    sourceConfig: SourceConfig,
    cache: Cache?
) {

    configureSourceCache(dataSourceFactories, sourceConfig, cache)
}

private fun configureSourceCache(
    dataSourceFactories: DataSourceFactories,
    sourceConfig: SourceConfig,
    externalCache: Cache?
) {
    // Offline sources ignore the external cache and both read and write the cache of their own
    // directory.
    if (sourceConfig is OfflineSourceConfig) {
        val sourceCache = CacheDirectoryProvider.provideCache(
            sourceConfig.cacheDirectory
        )
        configureCache(
            dataSourceFactories,
            sourceCache,
            sourceConfig.resourceIdentifierCallback,
            false
        )
    } else externalCache?.let { cache ->
        configureCache(
            dataSourceFactories,
            cache,
            null,
            readOnly = true
        )
    }
}
