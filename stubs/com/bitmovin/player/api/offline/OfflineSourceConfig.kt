// Stand-in for the video player SDK's offline source config: a source played from its download directory.
package com.bitmovin.player.api.offline

import android.net.Uri
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import java.io.File

fun interface ResourceIdentifierCallback {
    fun provideResourceIdentifier(uri: Uri): String
}

class OfflineSourceConfig(
    url: String,
    type: SourceType,
    val cacheDirectory: File,
    val resourceIdentifierCallback: ResourceIdentifierCallback? = null
) : SourceConfig(url, type)
