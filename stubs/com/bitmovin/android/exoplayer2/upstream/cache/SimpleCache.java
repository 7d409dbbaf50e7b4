// Stand-in for the video player SDK's ExoPlayer fork: a cache kept in one directory.
package com.bitmovin.android.exoplayer2.upstream.cache;

public final class SimpleCache implements Cache {
    public SimpleCache(java.io.File cacheDir) {}
}
