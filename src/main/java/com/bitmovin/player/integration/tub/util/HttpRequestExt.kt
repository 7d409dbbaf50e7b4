/*
 * Adds a header by copying the existing headers into a new map and assigning it back; an existing
 * key is overwritten.
 */
package com.bitmovin.player.integration.tub.util

import com.bitmovin.player.api.network.HttpRequest

internal fun HttpRequest.addHeader(header: Pair<String, String>) {
    val mutableHeaders = mutableMapOf<String, String>().apply {
        this@addHeader.headers?.let { putAll(it) }
        put(header.first, header.second)
    }

    this.headers = mutableHeaders
}
