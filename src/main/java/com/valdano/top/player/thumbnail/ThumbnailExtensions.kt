package com.valdano.top.player.thumbnail

/** The video player SDK's thumbnail as the player's own. */
fun com.bitmovin.player.api.media.thumbnail.Thumbnail.fromBitmovinThumbnail() = Thumbnail(
    end = end,
    height = height,
    start = start,
    text = text,
    url = uri.toString(),
    width = width,
    x = x,
    y = y,
)
