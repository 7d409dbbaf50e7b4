/*
 * Builds the data source factories for one media source. A single HTTP factory is wrapped per
 * request type in network and metrics layers. This gives a primary factory typed by the source's
 * manifest type and a factory typed Unknown, plus a variant-playlist factory for HLS sources only.
 * Bandwidth settings are applied to the shared meter first, and the bundle is passed to
 * configureSource last, so cache wrapping happens after all chains exist.
 */
package com.bitmovin.player.datasource

import android.content.Context
import com.bitmovin.android.exoplayer2.upstream.HttpDataSource
import com.bitmovin.android.exoplayer2.util.Util
import com.bitmovin.player.R
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.ConfigService
import com.bitmovin.player.core.MediaSource
import com.bitmovin.player.network.BandwidthMeter
import com.bitmovin.player.network.HttpDataSourceFactory
import com.bitmovin.player.network.MetricsDataSourceFactory
import com.bitmovin.player.network.NetworkDataSourceFactory
import com.bitmovin.player.network.RequestDataSource
import com.bitmovin.player.network.RequestDataSourceFactory
import javax.inject.Inject

internal class DefaultDataSourceFactory @Inject constructor(
    private val context: Context,
    private val configService: ConfigService,
    private val bandwidthMeter: BandwidthMeter
) : DataSourceFactory {
    override fun createDataSourceFactory(source: MediaSource): DataSourceFactories {
        val config = configService.playerConfig
        // This runs on every call, so the meter reflects the current player config before the HTTP
        // factory that uses it is built.
        configureBandwidth(bandwidthMeter, config)

        val userAgent = Util.getUserAgent(context, context.getString(R.string.app_name))
        // One HTTP factory and one bandwidth meter are shared by all three request-type chains
        // below.
        val httpDataSourceFactory = HttpDataSourceFactory(
            userAgent,
            bandwidthMeter,
            8000,
            8000,
            false,
            true
        )

        val networkDataSourceFactory = NetworkDataSourceFactory(
            source.config.getRequestType(),
            httpDataSourceFactory,
            config.networkConfig
        )

        // The primary chain takes its request type from the source config; for example, a DASH
        // source tags requests ManifestDash.
        val primaryDataSourceFactory = MetricsDataSourceFactory(
            context,
            bandwidthMeter,
            createMetricsDataSource(
                source.config.getRequestType(),
                networkDataSourceFactory,
                MetricCallbacks.create(source.metadata)
            )
        )

        // The second chain has a fixed Unknown type, whatever the source type is.
        val httpRequestType = HttpRequestType.Unknown

        val unknownNetworkDataSourceFactory = NetworkDataSourceFactory(
            httpRequestType,
            httpDataSourceFactory,
            config.networkConfig
        )

        val unknownDataSourceFactory = MetricsDataSourceFactory(
            context,
            bandwidthMeter,
            createMetricsDataSource(httpRequestType, unknownNetworkDataSourceFactory, MetricCallbacks.create(source.metadata))
        )

        // Non-HLS sources get null for this third factory.
        val hlsVariantDataSourceFactory = if (source.config.type == SourceType.Hls) {
            val httpRequestTypeHls = HttpRequestType.ManifestHlsVariant

            val hlsVariantNetworkDataSourceFactory = NetworkDataSourceFactory(
                httpRequestTypeHls,
                httpDataSourceFactory,
                config.networkConfig
            )

            MetricsDataSourceFactory(
                context,
                bandwidthMeter,
                createMetricsDataSource(
                    httpRequestTypeHls,
                    hlsVariantNetworkDataSourceFactory,
                    MetricCallbacks.create(source.metadata)
                )
            )
        } else null

        val exoPlayerCache = config.tweaksConfig.exoPlayerCache

        // Caching is applied in place after construction, replacing the factories held by the
        // returned bundle.
        return DataSourceFactories(primaryDataSourceFactory, unknownDataSourceFactory, hlsVariantDataSourceFactory)
            .also {
                configureSource(it, source.config, exoPlayerCache)
            }
    }

    /**
     * Forwards its arguments unchanged to RequestDataSourceFactory, which sits beneath each
     * metrics factory.
     */
    fun createMetricsDataSource(
        httpRequestType: HttpRequestType,
        networkDataSourceFactory: HttpDataSource.Factory,
        metricCallback: RequestDataSource.MetricCallback
    ): RequestDataSourceFactory {
        return RequestDataSourceFactory(httpRequestType, networkDataSourceFactory, metricCallback)
    }
}
