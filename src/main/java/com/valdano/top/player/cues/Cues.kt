/*
 * Timed metadata cues: Cue converts to and from maps with safe casts, and CuesModel reads the cue
 * list from the shared player model on each access.
 */
package com.valdano.top.player.cues

import com.valdano.top.player.common.model.ModelKeys
import com.valdano.top.player.common.model.PlayerModel

/** A timed metadata cue of the model. */
data class Cue(
    val id: String?,
    val time: Double?,
    val metadata: Map<String, Any?>?,
) {
    fun toMap(): Map<String, Any?> = mapOf("id" to id, "time" to time, "metadata" to metadata)

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun fromMap(data: Map<*, *>) = Cue(
            id = data["id"] as? String,
            time = (data["time"] as? Number)?.toDouble(),
            metadata = data["metadata"] as? Map<String, Any?>,
        )
    }
}

/** The timed metadata cues part of the player model. */
class CuesModel(private val playerModel: PlayerModel) {
    /**
     * Keeps only list entries that are already Cue objects; plain maps are dropped, not converted.
     * Missing or non-list data gives an empty list.
     */
    val allCues: List<Cue>
        get() = (playerModel.data[ModelKeys.TIMED_METADATA_CUES] as? List<*>)?.filterIsInstance<Cue>() ?: emptyList()
}
