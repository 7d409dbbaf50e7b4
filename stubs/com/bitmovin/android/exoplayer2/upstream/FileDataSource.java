// Stand-in for the video player SDK's ExoPlayer fork: a data source reading local files, and its factory.
package com.bitmovin.android.exoplayer2.upstream;

public interface FileDataSource extends DataSource {
    final class Factory implements DataSource.Factory {}
}
