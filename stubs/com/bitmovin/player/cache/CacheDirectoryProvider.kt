// Stand-in for the video player SDK's cache directory provider: one cache per directory.
package com.bitmovin.player.cache

import com.bitmovin.android.exoplayer2.upstream.cache.Cache
import com.bitmovin.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

object CacheDirectoryProvider {
    private val caches = mutableMapOf<File, Cache>()

    @Synchronized
    fun provideCache(directory: File): Cache = caches.getOrPut(directory.absoluteFile) { SimpleCache(directory) }
}
