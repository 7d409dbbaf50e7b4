package com.bitmovin.player.integration.openmeasurement.utils

import android.content.Context
import com.bitmovin.player.integration.velnodex.VelnodexAdVerification
import com.iab.omid.library.turner.adsession.VerificationScriptResource

private const val OMID_JS_ASSET = "omsdk-v1.js"

/**
 * The measurement service script the app bundles as an asset; empty when it bundles none.
 */
fun Context.omidJs(): String =
    runCatching { assets.open(OMID_JS_ASSET).bufferedReader().use { it.readText() } }.getOrDefault("")

/**
 * One script resource per verification with a script URL; vendor and parameters go along when both are given.
 */
fun List<VelnodexAdVerification>.parseVerificationScripts(): List<VerificationScriptResource> = mapNotNull { verification ->
    val url = verification.javascriptResourceUrl ?: return@mapNotNull null
    if (verification.vendor != null && verification.parameters != null) {
        VerificationScriptResource.createVerificationScriptResourceWithParameters(verification.vendor, url, verification.parameters)
    } else {
        VerificationScriptResource.createVerificationScriptResourceWithoutParameters(url)
    }
}
