// Stand-in for the video player SDK's adapter from an offline source's resource identifier callback to cache keys.
package com.bitmovin.player.offline

import android.net.Uri
import com.bitmovin.player.api.offline.ResourceIdentifierCallback

object CacheKeyCallbackAdapter {
    fun adapt(callback: ResourceIdentifierCallback): (Uri) -> String = { callback.provideResourceIdentifier(it) }
}
