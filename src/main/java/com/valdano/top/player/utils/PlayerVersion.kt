/*
 * Exposes fixed version data for the player library and its dependencies; toString joins
 * libVersion, commitSHA and buildTimeISO with hyphens.
 */
package com.valdano.top.player.utils

object PlayerVersion {
    val libVersion = "2.13.0-58"

    val nexusVersion = "2.2.12"

    const val commitSHA = ""
    const val buildTimeISO = ""
    const val buildTime = ""

    val dependencyVersions = arrayOf(
        PlayerDependencyVersion("Tub", "0.192.0")
    )

    override fun toString(): String {
        return "${libVersion}-${commitSHA}-${buildTimeISO}"
    }
}
