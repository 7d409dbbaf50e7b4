package com.bitmovin.player.datasource

import com.bitmovin.player.core.MediaSource

/** Chooses the data source factories a source loads through. */
internal interface DataSourceFactory {
    fun createDataSourceFactory(source: MediaSource): DataSourceFactories
}
