// Stand-in for the video player SDK's ExoPlayer fork: reads from a cache, falling back to its upstream; its factory.
package com.bitmovin.android.exoplayer2.upstream.cache;

import com.bitmovin.android.exoplayer2.upstream.DataSource;

public interface CacheDataSource extends DataSource {
    final class Factory implements DataSource.Factory {
        private Cache cache;
        private DataSource.Factory upstream;
        /**
         * These fields start null here, unlike ExoPlayer, whose Factory starts cache reads as a
         * FileDataSource.Factory and keys as CacheKeyFactory.DEFAULT.
         */
        private DataSource.Factory cacheRead;
        private CacheDataSink.Factory cacheWriteSink;
        private CacheKeyFactory cacheKeyFactory;

        public Factory setCache(Cache cache) { this.cache = cache; return this; }
        public Factory setUpstreamDataSourceFactory(DataSource.Factory factory) { upstream = factory; return this; }
        public Factory setCacheReadDataSourceFactory(DataSource.Factory factory) { cacheRead = factory; return this; }
        public Factory setCacheWriteDataSinkFactory(CacheDataSink.Factory factory) { cacheWriteSink = factory; return this; }
        public Factory setCacheKeyFactory(CacheKeyFactory factory) { cacheKeyFactory = factory; return this; }

        public Cache getCache() { return cache; }
        public DataSource.Factory getUpstreamDataSourceFactory() { return upstream; }
        public DataSource.Factory getCacheReadDataSourceFactory() { return cacheRead; }
        public CacheDataSink.Factory getCacheWriteDataSinkFactory() { return cacheWriteSink; }
        public CacheKeyFactory getCacheKeyFactory() { return cacheKeyFactory; }
    }
}
