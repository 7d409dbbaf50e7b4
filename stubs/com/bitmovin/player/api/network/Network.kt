// Stand-in for the video player SDK's network config: HTTP requests and their preprocessing callback.
package com.bitmovin.player.api.network

import java.util.concurrent.Future

enum class HttpRequestType { ManifestDash, ManifestHlsMaster, ManifestHlsVariant, ManifestSmooth, DrmLicenseWidevine, Unknown }

open class HttpRequest(var url: String, var headers: Map<String, String>?, var body: ByteArray?, var method: String)

fun interface PreprocessHttpRequestCallback {
    fun preprocessHttpRequest(httpRequestType: HttpRequestType, httpRequest: HttpRequest): Future<HttpRequest>?
}

class NetworkConfig {
    var preprocessHttpRequestCallback: PreprocessHttpRequestCallback? = null
}
