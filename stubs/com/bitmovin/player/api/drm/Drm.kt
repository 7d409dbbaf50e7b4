// Stand-in for the video player SDK's DRM types: Widevine config, license request and its DRM data.
package com.bitmovin.player.api.drm

import com.bitmovin.player.api.network.HttpRequest

open class DrmConfig(val licenseUrl: String?) {
    var httpHeaders: MutableMap<String, String>? = null
}

class WidevineConfig(licenseUrl: String?) : DrmConfig(licenseUrl) {
    var prepareMessageCallback: ((ByteArray?) -> ByteArray)? = null
}

class DrmData(rawData: ByteArray)

class DrmRequest(url: String, headers: Map<String, String>?, body: ByteArray?, method: String, val drmData: DrmData) :
    HttpRequest(url, headers, body, method)
