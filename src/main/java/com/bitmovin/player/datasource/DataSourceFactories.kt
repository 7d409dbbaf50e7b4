package com.bitmovin.player.datasource

import com.bitmovin.android.exoplayer2.upstream.DataSource

/**
 * The factories one source loads through: [primary] for its manifest type, [upstream] for other requests and,
 * for HLS only, [secondary] for variant playlists. Cache configuration replaces them in place.
 */
class DataSourceFactories(
    var primary: DataSource.Factory,
    var upstream: DataSource.Factory,
    var secondary: DataSource.Factory?
)
