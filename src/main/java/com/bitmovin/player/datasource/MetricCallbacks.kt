package com.bitmovin.player.datasource

import com.bitmovin.player.network.RequestDataSource

internal object MetricCallbacks {
    /** The metric callback for the requests of the source that [metadata] describes. */
    fun create(metadata: Map<String, String>): RequestDataSource.MetricCallback = SourceMetricCallback(metadata)

    private class SourceMetricCallback(val metadata: Map<String, String>) : RequestDataSource.MetricCallback
}
