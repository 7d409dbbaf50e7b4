/*
 * Feeds PlayerModel modelUpdated results built the way a JS event would be, through
 * PlayerResultFactory, and checks how each update mode and property lands on the model. Updates
 * apply in sequence, so later steps depend on the state earlier ones left. A second test reads
 * timeline markers into the model's timeline and back out through toMap.
 */
package com.valdano.top.player.common.model

import android.net.Uri
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.valdano.top.player.captions.CCLang
import com.valdano.top.player.common.PlayerState
import com.valdano.top.player.events.ModelChange
import com.valdano.top.player.events.ModelUpdatedResult
import com.valdano.top.player.events.PlayerEventType
import com.valdano.top.player.events.PlayerResultFactory
import com.valdano.top.player.timeline.markers.MarkerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerModelTest {
    private val model = PlayerModel()

    /**
     * Builds the result from a raw event map so the factory's parsing is covered too; the cast
     * fails if the factory returns another result type.
     */
    private fun update(vararg changes: Map<String, Any?>) = model.handleUpdates(
        PlayerResultFactory.createPlayerResult(
            PlayerEventType.MODEL_UPDATED, mapOf("type" to "modelUpdated", "changed" to changes.toList())
        ) as ModelUpdatedResult
    )

    @Test
    fun modelFollowsEachUpdateMode() {
        // Changes without a mode set the field outright; a property the model does not know is
        // skipped without affecting the others.
        update(
            mapOf("property" to "playerState", "currentValue" to "listening"),
            mapOf("property" to "volume", "mode" to "overwrite", "currentValue" to 0.25),
            mapOf("property" to "noSuchProperty", "currentValue" to 1.0),
            mapOf("property" to "config", "currentValue" to mutableMapOf<String, Any?>("media" to mapOf("minBitrate" to 100.0))),
        )
        assertEquals(PlayerState.LISTENING, model.playerState)
        assertEquals(0.25, model.volume, 0.0)
        assertEquals(100.0, model.config.mediaConfig?.minBitrate)

        // extend merges into the existing config: the earlier minBitrate stays and maxBitrate is
        // added.
        update(mapOf("property" to "config", "mode" to "extend", "currentValue" to mapOf("media" to mapOf("maxBitrate" to 500.0))))
        assertEquals(100.0, model.config.mediaConfig?.minBitrate)
        assertEquals(500.0, model.config.mediaConfig?.maxBitrate)

        val track = mapOf("id" to "t1", "active" to true, "lang" to "es")
        // arrayAppend adds one track marked active, which becomes the active track with captions
        // reading as enabled.
        update(mapOf("property" to "captionTracks", "mode" to "arrayAppend", "currentValue" to track))
        assertEquals(CCLang.Spanish, model.captions.activeTrack?.lang)
        assertTrue(model.captions.enabled)

        // arrayRemoveByPos takes its position as a Double, as JSON numbers arrive; removing
        // position 0 empties the one-track list.
        update(mapOf("property" to "captionTracks", "mode" to "arrayRemoveByPos", "currentValue" to 0.0))
        assertTrue(model.captions.allTracks.isEmpty())

        // An unrecognized state string falls back to PENDING.
        update(mapOf("property" to "playerState", "currentValue" to "somethingElse"))
        assertEquals(PlayerState.PENDING, model.playerState)

        val thumbnail = Thumbnail(1.0, 2.0, "t", Uri.parse("https://cdn.test/t.jpg"), 0, 0, 160, 90)
        // A change can carry a ready object instead of a map; the Thumbnail is stored and toMap
        // gives back an equal value.
        model.handleUpdates(ModelUpdatedResult(listOf(ModelChange("thumbnail", null, thumbnail))))
        assertEquals(thumbnail, model.thumbnail)
        assertEquals(thumbnail, model.toMap()["thumbnail"])
    }

    @Test
    fun timelineMarkersFromTheModel() {
        val range = mapOf("start" to 30.0, "end" to 60.0)
        update(mapOf("property" to "timelineMarkers", "currentValue" to listOf(
            mapOf("type" to "adBreak", "id" to "a", "range" to range),
            mapOf("type" to "media", "id" to "m", "range" to mapOf("start" to 5.0, "end" to 6.0)),
            mapOf("type" to "chapter", "id" to "x"),
        )))
        val timeline = model.timeline
        assertEquals(listOf("a"), timeline.getMarkersForAdBreaks().map { it.id })
        assertEquals(listOf("m"), timeline.getMarkersForMedia().map { it.id })
        // The chapter marker's type string is not a known one and reads as MarkerType.UNKNOWN.
        assertEquals(MarkerType.UNKNOWN, timeline.timelineMarkers.last().type)
        // One start time per marker in order: 30.0 from the ad break, 5.0 from the media marker
        // and 0.0 for the chapter, which has no range.
        assertEquals(listOf(30.0, 5.0, 0.0), timeline.adMidrollStartTimes())
        // toMap writes each marker's type back as its string.
        assertEquals("adBreak", (model.toMap()["timelineMarkers"] as List<*>).map { (it as Map<*, *>)["type"] }.first())
    }
}
