/*
 * One ad verification's script URL, vendor and parameters; each may be null.
 */
package com.bitmovin.player.integration.velnodex

data class VelnodexAdVerification(
    val javascriptResourceUrl: String?,
    val vendor: String?,
    val parameters: String?
)
