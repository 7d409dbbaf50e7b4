package com.valdano.top.player.auth

import com.valdano.top.player.cms.ContentEntryFileData

/** A DRM license request's key data (base64), for which a token is asked of the JS side. */
data class DRMKeyData(
    val rawData: String,
    val protection: ContentEntryFileData.ContentProtection,
) {
    fun toMap(): Map<String, Any?> = mapOf("rawData" to rawData, "protection" to protection.value)
}
