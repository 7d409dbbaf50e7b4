// Stand-in for the video player SDK's ExoPlayer fork: a source of media data and its factory.
package com.bitmovin.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {}
}
