/*
 * Describes one timeline marker and converts it to and from a string-keyed map. toMap writes type
 * as its string value, options and range as nested maps, and enabled, leaving id out; fromMap
 * reads all of these plus id, filling defaults.
 */
package com.valdano.top.player.timeline.markers

import com.valdano.top.player.utils.TimeRange

class Marker(
    var type: MarkerType? = null,
    var id: String? = null,
    var range: TimeRange? = null,
    var options: MarkerOptions? = null,
    var enabled: Boolean? = true) {

    fun toMap() = mapOf<String, Any?>(
        "type" to type?.value,
        "options" to options?.toMap(),
        "range" to range?.toMap(),
        "enabled" to enabled
    )

    companion object {
        fun fromMap(data: Map<*, *>) : Marker {
            // Missing or unrecognized type strings become UNKNOWN, so a parsed marker always has a
            // type.
            val type = (data["type"] as? String)?.let { MarkerType.findByValue(it) } ?: MarkerType.UNKNOWN
            val options = (data["options"] as? Map<*, *>)?.let { MarkerOptions.fromMap(it) } ?: MarkerOptions()
            val id = data["id"] as? String
            // A missing range becomes a zero-length range at 0.0, which adMidrollStartTimes still
            // lists as a start of 0.0.
            val range = (data["range"] as? Map<*, *>)?.let { TimeRange.fromMap(it) } ?: TimeRange(0.0,0.0)
            // Stays null when absent or not a Boolean, unlike the constructor default of true.
            val enabled = data["enabled"] as? Boolean
            return Marker(type, id, range, options, enabled)
        }
    }
}
