// Stand-in for the video player SDK's network layer: the bandwidth meter and the data source factories chained per request.
package com.bitmovin.player.network

import android.content.Context
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.HttpDataSource
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.NetworkConfig

class BandwidthMeter {
    var initialBandwidthEstimate: Long = 0
    var bandwidthEstimateWeightLimit: Int = 0
}

class HttpDataSourceFactory(
    userAgent: String,
    bandwidthMeter: BandwidthMeter,
    connectTimeoutMs: Int,
    readTimeoutMs: Int,
    allowCrossProtocolRedirects: Boolean,
    keepPostFor302Redirects: Boolean
) : HttpDataSource.Factory

/** Requests of [httpRequestType] made through [httpDataSourceFactory], after the network config's preprocessing. */
class NetworkDataSourceFactory(
    val httpRequestType: HttpRequestType,
    httpDataSourceFactory: HttpDataSource.Factory,
    val networkConfig: NetworkConfig?
) : HttpDataSource.Factory

interface RequestDataSource : DataSource {
    interface MetricCallback
}

class RequestDataSourceFactory(
    val httpRequestType: HttpRequestType,
    val dataSourceFactory: HttpDataSource.Factory,
    metricCallback: RequestDataSource.MetricCallback
) : DataSource.Factory

class MetricsDataSourceFactory(
    context: Context,
    val bandwidthMeter: BandwidthMeter,
    val requestDataSourceFactory: RequestDataSourceFactory
) : DataSource.Factory
