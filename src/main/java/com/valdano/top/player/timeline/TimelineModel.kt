/*
 * Reads timeline state from the shared PlayerModel data map on every access, so results reflect
 * whatever was last stored under the timeline keys. The type-based getters all filter that same
 * marker list.
 */
package com.valdano.top.player.timeline

import com.valdano.top.player.common.model.ModelKeys
import com.valdano.top.player.common.model.PlayerModel
import com.valdano.top.player.timeline.markers.Marker
import com.valdano.top.player.timeline.markers.MarkerType

class TimelineModel(internal val playerModel: PlayerModel) {

    /**
     * Falls back to a new empty list when the key is missing or holds no list, so anything added
     * to that fallback is not stored back.
     */
    internal val timelineMarkers
        get() = playerModel.data[ModelKeys.TIMELINE_MARKERS] as? MutableList<Marker> ?: mutableListOf()

    /**
     * Defaults to 0.0 when unset or not a Double.
     */
    val currentTime
        get() = playerModel.data[ModelKeys.TIMELINE_TIME] as? Double ?: 0.0

    fun getMarkersForType(type: MarkerType) = timelineMarkers.filter { it.type == type }
    fun getMarkersForAdBreaks() = getMarkersForType(MarkerType.AD_BREAK)
    fun getMarkersForMedia() = getMarkersForType(MarkerType.MEDIA)

    /**
     * Collects range.start of every marker that has a range, whatever its type, in list order;
     * markers without a range are skipped.
     */
    fun adMidrollStartTimes(): List<Double> {
        val starts = mutableListOf<Double>()
        timelineMarkers.forEach { marker ->
            marker.range?.start?.let { starts.add(it) }
        }

        return starts
    }
}
