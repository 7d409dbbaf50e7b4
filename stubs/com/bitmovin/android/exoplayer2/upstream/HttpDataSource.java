// Stand-in for the video player SDK's ExoPlayer fork: a data source over HTTP and its factory.
package com.bitmovin.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {}
}
