/*
 * Holds per-marker timing settings with defaults and converts them to and from maps.
 */
package com.valdano.top.player.timeline.markers

data class MarkerOptions (
    var startBuffer: Number = 0.25,
    var approachingThreshold: Number = 10,
    var finishingThreshold: Number = 10,
    var activationLimit: Number = -1
){
    /**
     * Values are written as stored, so the Int default 10 stays an Int and 0.25 stays a Double.
     */
    fun toMap() = mapOf<String, Any>(
        "startBuffer" to startBuffer,
        "approachingThreshold" to approachingThreshold,
        "finishingThreshold" to finishingThreshold,
        "activationLimit" to activationLimit
    )

    companion object {
        // All four keys must be present as Numbers; a missing or non-numeric value makes its cast
        // throw, because the constructor defaults are not applied here.
        fun fromMap(data: Map<*, *>) : MarkerOptions {
            return MarkerOptions(
                startBuffer = data["startBuffer"] as Number,
                approachingThreshold = data["approachingThreshold"] as Number,
                finishingThreshold = data["finishingThreshold"] as Number,
                activationLimit = data["activationLimit"] as Number
            )
        }
    }
}
