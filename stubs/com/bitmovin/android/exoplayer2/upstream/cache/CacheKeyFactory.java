// Stand-in for the video player SDK's ExoPlayer fork: names the cache entry for a resource.
package com.bitmovin.android.exoplayer2.upstream.cache;

public interface CacheKeyFactory {
    String buildCacheKey(android.net.Uri uri);
}
