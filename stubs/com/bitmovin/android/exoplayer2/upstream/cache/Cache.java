// Stand-in for the video player SDK's ExoPlayer fork: a media cache.
package com.bitmovin.android.exoplayer2.upstream.cache;

public interface Cache {}
