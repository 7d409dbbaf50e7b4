// Stand-in for the video player SDK's thumbnail: one preview image region shown from start to end.
package com.bitmovin.player.api.media.thumbnail

import android.net.Uri

data class Thumbnail(
    val start: Double,
    val end: Double,
    val text: String,
    val uri: Uri,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int
)
