/*
 * Turns a received player event's type and field map into the typed result its listeners get.
 * createPlayerResult picks one branch per PlayerEventType. State events read "previousState" and
 * "currentState" through the state helper; payload events read their own keys, or pass the whole
 * map to a result's fromMap; bare notifications build an empty result. The type is written onto
 * the result afterwards, so a result must never be handed out before that assignment.
 */
package com.valdano.top.player.events

import com.valdano.top.player.bridge.unwrapDouble
import com.valdano.top.player.captions.CCCue
import com.valdano.top.player.captions.CCSettings
import com.valdano.top.player.captions.CCState
import com.valdano.top.player.captions.CCTrack
import com.valdano.top.player.common.ContentState
import com.valdano.top.player.common.MediaProfile
import com.valdano.top.player.common.MediaState
import com.valdano.top.player.common.PlayerState
import com.valdano.top.player.common.ViewState
import com.valdano.top.player.common.model.ModelUpdateMode
import com.valdano.top.player.errors.PlayerError
import com.valdano.top.player.events.PlayerEventType.*
import com.valdano.top.player.timeline.markers.Marker
import com.valdano.top.std.events.BaseEventResult

/**
 * Makes the typed result of an "event:received" map. The event's fields sit beside its "type";
 * missing fields take the defaults of each result's reader.
 */
object PlayerResultFactory {
    /**
     * The suppression covers the casts to Map<String, Any?> for "metadata" and "payload", which
     * check only that the value is a Map, not its key types.
     */
    @Suppress("UNCHECKED_CAST")
    fun createPlayerResult(type: PlayerEventType, data: Map<String, Any?>): BaseEventResult<PlayerEventType>? {
        // Used as an expression with no else branch, so a new PlayerEventType constant fails to
        // compile until it gets a branch here.
        val result: BaseEventResult<PlayerEventType> = when (type) {
            // A missing or non-string state field gives null without calling findByValue; for
            // example, {"currentState": 5} yields a null currentState and a null previousState.
            PLAYER_STATE_CHANGED -> PlayerStateChangedResult(
                data.state("previousState", PlayerState::findByValue), data.state("currentState", PlayerState::findByValue))
            VIEW_STATE_CHANGED -> ViewStateChangedResult(
                data.state("previousState", ViewState::findByValue), data.state("currentState", ViewState::findByValue))
            CONTENT_STATE_CHANGED -> ContentStateChangedResult(
                data.state("previousState", ContentState::findByValue), data.state("currentState", ContentState::findByValue))
            MEDIA_STATE_CHANGED -> MediaStateChangedResult(
                data.state("previousState", MediaState::findByValue), data.state("currentState", MediaState::findByValue))
            CAPTIONS_STATE_CHANGED -> CCStateChangedResult(
                data.state("previousState", CCState::findByValue), data.state("currentState", CCState::findByValue))
            // These results read their own fields from the whole event map.
            LIFECYCLE_STATE_CHANGED -> LifecycleStateChangedResult.fromMap(data)
            AD_STATE_CHANGED -> AdStateChangedResult.fromMap(data)
            // Notification events carry no fields, so data is not read.
            PLAYER_INITIALIZED -> PlayerInitializedResult()
            PLAYER_READY -> PlayerReadyResult()
            PLAYER_LISTENING -> PlayerListeningResult()
            // A missing or non-map "error" reaches PlayerError.fromMap as null; what comes back is
            // decided there.
            PLAYER_ERROR -> PlayerErrorResult(PlayerError.fromMap(data["error"] as? Map<*, *>))
            CONTENT_BEGINNING -> ContentBeginningResult()
            CONTENT_SETUP -> ContentSetupResult()
            CONTENT_WAITING -> ContentWaitingResult()
            CONTENT_INTERRUPTED -> ContentInterruptedResult()
            CONTENT_COMPLETED -> ContentCompletedResult()
            CONTENT_ERROR -> ContentErrorResult(PlayerError.fromMap(data["error"] as? Map<*, *>))
            CONTENT_ENDED -> ContentEndedResult()
            MODEL_UPDATED -> {
                // A missing or non-list "changed" returns PlayerIgnoreEvent at once, skipping the
                // type assignment below; an empty list still builds a result.
                val changed = data["changed"] as? List<*> ?: return PlayerIgnoreEvent
                // Non-map entries are dropped, and so are maps without a string "property"; for
                // example, [{"property":"a"}, 3, {"mode":"x"}] yields only ModelChange("a", null,
                // null), since a missing mode and a missing currentValue both stay null.
                ModelUpdatedResult(changed.filterIsInstance<Map<*, *>>().mapNotNull { change ->
                    val property = change["property"] as? String ?: return@mapNotNull null
                    ModelChange(
                        property,
                        (change["mode"] as? String)?.let { ModelUpdateMode.findByValue(it) },
                        change["currentValue"],
                    )
                })
            }
            // False when "muted" is absent or not a Boolean.
            MUTE_CHANGED -> MuteChangedResult(data["muted"] as? Boolean ?: false)
            // A null from unwrapDouble becomes 0.0, so a missing volume reads as silence.
            VOLUME_CHANGED -> VolumeChangedResult(data["volume"].unwrapDouble() ?: 0.0)
            MEDIA_STARTING -> MediaStartingResult()
            MEDIA_LOADED -> MediaLoadedResult()
            MEDIA_READY -> MediaReadyResult()
            MEDIA_STARTED -> MediaStartedResult()
            // Each value falls back to 0.0 on its own, so a result of (0.0, 0.0) can also mean
            // both fields were missing.
            MEDIA_TIME_CHANGED -> MediaTimeChangedResult(
                data["time"].unwrapDouble() ?: 0.0, data["duration"].unwrapDouble() ?: 0.0)
            MEDIA_STOPPED -> MediaStoppedResult()
            MEDIA_FINISHED -> MediaFinishedResult()
            MEDIA_ERROR -> MediaErrorResult.fromMap(data)
            MEDIA_BUFFERING_STARTED -> MediaBufferingStartedResult()
            MEDIA_BUFFERING_FINISHED -> MediaBufferingFinishedResult()
            MEDIA_SEEKING_STARTED -> MediaSeekingStartedResult.fromMap(data)
            MEDIA_SEEKING_FINISHED -> MediaSeekingFinishedResult.fromMap(data)
            // A missing or non-map "profile" is parsed from an empty map, so a result is still
            // built with MediaProfile.fromMap's defaults.
            MEDIA_REQUEST_PROFILE_CHANGED -> MediaRequestProfileChangedResult(
                MediaProfile.fromMap(data["profile"] as? Map<*, *> ?: emptyMap<Any, Any>()))
            MEDIA_PROFILE_CHANGED -> MediaProfileChangedResult.fromMap(data)
            MEDIA_TARGET_PROFILE_CHANGED -> MediaTargetProfileChangedResult(data["profileId"] as? String)
            MEDIA_PAUSED -> MediaPausedResult()
            MEDIA_RESUMED -> MediaResumedResult()
            MEDIA_RESIZED -> MediaResizedResult.fromMap(data)
            MEDIA_AUDIO_TRACK_AVAILABILITY_CHANGED -> MediaAudioTrackAvailabilityChangedResult.fromMap(data)
            MEDIA_AUDIO_TRACK_SELECTED -> MediaAudioTrackSelectedResult.fromMap(data)
            // The map is passed on as given, and stays null when "metadata" is absent or not a
            // map.
            MEDIA_TIMED_METADATA_RECEIVED -> MediaTimedMetadataReceivedResult(data["metadata"] as? Map<String, Any?>)
            // Seven ad events share one result class; only the type written below tells them
            // apart.
            AD_LOADED, AD_STARTING, AD_STARTED, AD_PAUSED, AD_RESUMED, AD_STOPPED, AD_FINISHED -> AdResult.fromMap(data)
            AD_CREATIVE_STARTED, AD_CREATIVE_ENDED -> AdCreativeResult.fromMap(data)
            AD_TIME_CHANGED -> AdTimeChangedResult.fromMap(data)
            AD_ERROR -> AdErrorResult.fromMap(data)
            // All six marker events build the same result; a missing marker map becomes an empty
            // one, as for captions below.
            TIMELINE_MARKER_ADDED, TIMELINE_MARKER_APPROACHING, TIMELINE_MARKER_ACTIVATED,
            TIMELINE_MARKER_FINISHING, TIMELINE_MARKER_DEACTIVATED, TIMELINE_MARKER_REMOVED ->
                TimelineMarkerResult(Marker.fromMap(data["marker"] as? Map<*, *> ?: emptyMap<Any, Any>()))
            CAPTION_SETTINGS_UPDATED -> CCSettingsUpdatedResult(
                CCSettings.fromMap(data["settings"] as? Map<*, *> ?: emptyMap<Any, Any>()))
            CAPTION_TRACK_ADDED, CAPTION_TRACK_SELECTED, CAPTION_TRACK_DESELECTED, CAPTION_TRACK_REMOVED ->
                CCTrackResult(CCTrack.fromMap(data["track"] as? Map<*, *> ?: emptyMap<Any, Any>()))
            CAPTION_CUE_PARSED, CAPTION_CUE_ENTERED, CAPTION_CUE_EXITED, CAPTION_CUE_UPDATED ->
                CCCueResult(CCCue.fromMap(data["cue"] as? Map<*, *> ?: emptyMap<Any, Any>()))
            CUE_STATE_CHANGED -> CueStateChangedResult()
            CUE_PROCESSED -> CueProcessedResult()
            CUE_ACTIVATED -> CueActivatedResult()
            VIEW_MODE_CHANGED -> ViewModeChangedResult()
            // Both message directions share one result; name defaults to "" and payload to an
            // empty map.
            MESSAGE_TO_UI, MESSAGE_FROM_UI -> UIMessageResult(
                data["name"] as? String ?: "", data["payload"] as? Map<String, Any?> ?: emptyMap())
            PICTURE_IN_PICTURE_ENTERED -> PictureInPictureEnteredResult()
            PICTURE_IN_PICTURE_EXITED -> PictureInPictureExitedResult()
        }
        // type is lateinit in BaseEventResult, so reading it before this line would throw.
        result.type = type
        return result
    }

    /**
     * find runs only on string values; any other value, or a missing key, gives null.
     */
    private fun <S> Map<String, Any?>.state(key: String, find: (String) -> S?): S? = (this[key] as? String)?.let(find)
}
