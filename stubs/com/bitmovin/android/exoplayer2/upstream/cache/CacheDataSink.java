// Stand-in for the video player SDK's ExoPlayer fork: writes loaded data into a cache; its factory.
package com.bitmovin.android.exoplayer2.upstream.cache;

public interface CacheDataSink {
    final class Factory {
        private Cache cache;

        public Factory setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Cache getCache() {
            return cache;
        }
    }
}
