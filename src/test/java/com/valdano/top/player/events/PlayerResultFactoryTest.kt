/*
 * Checks that PlayerResultFactory.createPlayerResult turns an event map, keyed by "type", into the
 * matching typed result. The first test walks every PlayerEventType and then spot-checks how
 * string, boolean, number, nested map and list fields are read into enums and result fields. The
 * second test checks that an error written with toMap reads back, and that a bare error map is
 * filled with default values.
 */
package com.valdano.top.player.events

import com.valdano.top.player.captions.CCLang
import com.valdano.top.player.common.AdState
import com.valdano.top.player.common.ViewState
import com.valdano.top.player.errors.CategoryCode
import com.valdano.top.player.errors.CategoryType
import com.valdano.top.player.errors.Domain
import com.valdano.top.player.errors.ErrorSeverity
import com.valdano.top.player.errors.Platform
import com.valdano.top.player.errors.PlayerError
import com.valdano.top.player.lifecycle.PlayerLifecycleState
import com.valdano.top.player.timeline.markers.MarkerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class PlayerResultFactoryTest {
    /**
     * A fatal error with null metadata; the second test expects it back from toMap with an empty
     * ErrorMetadata instead of null.
     */
    private val error = PlayerError("boom", CategoryType.Unknown, CategoryCode.Unspecified, Platform.Unknown, Domain.Unknown,
        ErrorSeverity.Fatal, null)

    /**
     * Builds the map the factory reads: "type" always holds type.value, and the given pairs come
     * after it, so a pair named "type" would replace it.
     */
    private fun make(type: PlayerEventType, vararg fields: Pair<String, Any?>) =
        PlayerResultFactory.createPlayerResult(type, mapOf("type" to type.value, *fields))

    @Test
    fun everyEventTypeGivesItsTypedResult() {
        PlayerEventType.values().forEach { type ->
            val result = make(type, "changed" to emptyList<Any>())!!
            assertEquals(type, result.type)
            // findByValue must map each value back to its own type, so no two types share a value.
            assertEquals(type, PlayerEventType.findByValue(type.value))
        }
        assertEquals(ViewState.FULLSCREEN,
            (make(PlayerEventType.VIEW_STATE_CHANGED, "currentState" to "fullscreen") as ViewStateChangedResult).currentState)
        assertEquals(PlayerLifecycleState.Pause,
            (make(PlayerEventType.LIFECYCLE_STATE_CHANGED, "currentState" to "pause") as LifecycleStateChangedResult).currentState)
        assertEquals(AdState.PENDING,
            (make(PlayerEventType.AD_STATE_CHANGED, "previousState" to "pending") as AdStateChangedResult).previousState)
        assertEquals(true, (make(PlayerEventType.MUTE_CHANGED, "muted" to true) as MuteChangedResult).muted)
        assertEquals(false, (make(PlayerEventType.MEDIA_AUDIO_TRACK_AVAILABILITY_CHANGED, "track" to mapOf("id" to "a1"), "added" to false)
            as MediaAudioTrackAvailabilityChangedResult).added)
        // The test expects a requestedTime of Double.MAX_VALUE to come back as positive infinity,
        // and the delta of 0.0 makes the match exact.
        assertEquals(Double.POSITIVE_INFINITY,
            (make(PlayerEventType.MEDIA_SEEKING_FINISHED, "requestedTime" to Double.MAX_VALUE) as MediaSeekingFinishedResult).requestedTime, 0.0)
        assertEquals(CCLang.French,
            (make(PlayerEventType.CAPTION_TRACK_SELECTED, "track" to mapOf("lang" to "fr")) as CCTrackResult).track.lang)
        assertEquals(MarkerType.AD_BREAK,
            (make(PlayerEventType.TIMELINE_MARKER_ACTIVATED, "marker" to mapOf("type" to "adBreak")) as TimelineMarkerResult).marker.type)
        val message = make(PlayerEventType.MESSAGE_FROM_UI, "name" to "thumbnailRequested", "payload" to mapOf("time" to 3.0))
        assertEquals(UIMessageResult("thumbnailRequested", mapOf("time" to 3.0)), message)
        // Only property and currentValue are given, so the ModelChange is expected with null in
        // its middle slot.
        assertEquals(listOf(ModelChange("volume", null, 0.5)),
            (make(PlayerEventType.MODEL_UPDATED, "changed" to listOf(mapOf("property" to "volume", "currentValue" to 0.5))) as ModelUpdatedResult).changed)
        // With no "changed" field the factory returns the PlayerIgnoreEvent object itself, so
        // identity is checked.
        assertSame(PlayerIgnoreEvent, make(PlayerEventType.MODEL_UPDATED))
    }

    @Test
    fun errorsReadBackWhatTheyWrite() {
        assertEquals(error.copy(metadata = com.valdano.top.player.errors.ErrorMetadata()),
            (make(PlayerEventType.MEDIA_ERROR, "error" to error.toMap()) as MediaErrorResult).error)
        // A map with only a message still gives an error, but the expected message is "Unknown
        // Error", not the given "x", and the expected fullCode is "00000000".
        val unknown = (make(PlayerEventType.PLAYER_ERROR, "error" to mapOf("message" to "x")) as PlayerErrorResult).error
        assertEquals("Unknown Error", unknown.message)
        assertEquals("00000000", unknown.fullCode)
    }
}
