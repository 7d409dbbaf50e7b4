/*
 * Holds the typed results that PlayerResultFactory builds, each a BaseEventResult<PlayerEventType>
 * whose type the factory writes after construction. Results with fields are data classes, but type
 * lives in the base class body. Because of that, their equals and hashCode ignore it, and results
 * of different event types with equal fields compare equal. Field-less results are plain classes
 * compared by identity. Raw events use their own one-constant enum, so they stay apart from the
 * PlayerEventType signals.
 */
package com.valdano.top.player.events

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
import com.valdano.top.player.timeline.markers.Marker
import com.valdano.top.std.events.BaseEventResult

/**
 * Either state is null when its field was missing or not a string.
 */
data class PlayerStateChangedResult(val previousState: PlayerState?, val currentState: PlayerState?) :
    BaseEventResult<PlayerEventType>()

data class ViewStateChangedResult(val previousState: ViewState?, val currentState: ViewState?) :
    BaseEventResult<PlayerEventType>()

data class ContentStateChangedResult(val previousState: ContentState?, val currentState: ContentState?) :
    BaseEventResult<PlayerEventType>()

data class MediaStateChangedResult(val previousState: MediaState?, val currentState: MediaState?) :
    BaseEventResult<PlayerEventType>()

data class CCStateChangedResult(val previousState: CCState?, val currentState: CCState?) :
    BaseEventResult<PlayerEventType>()

/**
 * error is never null here: the factory always passes PlayerError.fromMap's result, even when
 * "error" was absent.
 */
data class PlayerErrorResult(val error: PlayerError) : BaseEventResult<PlayerEventType>()
data class ContentErrorResult(val error: PlayerError) : BaseEventResult<PlayerEventType>()
/**
 * The factory gives false when "muted" is missing.
 */
data class MuteChangedResult(val muted: Boolean) : BaseEventResult<PlayerEventType>()
data class VolumeChangedResult(val volume: Double) : BaseEventResult<PlayerEventType>()
/**
 * Both default to 0.0 in the factory when missing.
 */
data class MediaTimeChangedResult(val time: Double, val duration: Double) : BaseEventResult<PlayerEventType>()
data class MediaRequestProfileChangedResult(val profile: MediaProfile) : BaseEventResult<PlayerEventType>()
/**
 * null when the event had no string "profileId".
 */
data class MediaTargetProfileChangedResult(val profileId: String?) : BaseEventResult<PlayerEventType>()
/**
 * Nullable, unlike UIMessageResult's payload, which defaults to an empty map.
 */
data class MediaTimedMetadataReceivedResult(val metadata: Map<String, Any?>?) : BaseEventResult<PlayerEventType>()
/**
 * Shared by six marker events; for example, TIMELINE_MARKER_ADDED and TIMELINE_MARKER_REMOVED
 * results for the same marker are equal, because equals ignores type.
 */
data class TimelineMarkerResult(val marker: Marker) : BaseEventResult<PlayerEventType>()
data class CCSettingsUpdatedResult(val settings: CCSettings) : BaseEventResult<PlayerEventType>()
/**
 * Shared by the four caption track events, which differ only in type.
 */
data class CCTrackResult(val track: CCTrack) : BaseEventResult<PlayerEventType>()
/**
 * Shared by the four caption cue events, which differ only in type.
 */
data class CCCueResult(val cue: CCCue) : BaseEventResult<PlayerEventType>()

/** A message between the UI page and the player: MESSAGE_FROM_UI and MESSAGE_TO_UI. */
data class UIMessageResult(val name: String, val payload: Map<String, Any?>) : BaseEventResult<PlayerEventType>()

/** One changed model property; currentValue is its new value, or the part to apply in mode. */
data class ModelChange(val property: String, val mode: ModelUpdateMode?, val currentValue: Any?)

/**
 * changed can be empty when no entry had a string "property"; only a missing list gives
 * PlayerIgnoreEvent instead.
 */
data class ModelUpdatedResult(val changed: List<ModelChange>) : BaseEventResult<PlayerEventType>()

/** Told of each MODEL_UPDATED after the model has applied it. */
interface PlayerModelUpdatedListener {
    fun onModelUpdated(result: ModelUpdatedResult)
}

/**
 * Field-less results keep identity equality, and the factory makes a fresh instance for each
 * event.
 */
class PlayerInitializedResult : BaseEventResult<PlayerEventType>()
class PlayerReadyResult : BaseEventResult<PlayerEventType>()
class PlayerListeningResult : BaseEventResult<PlayerEventType>()
class ContentBeginningResult : BaseEventResult<PlayerEventType>()
class ContentSetupResult : BaseEventResult<PlayerEventType>()
class ContentWaitingResult : BaseEventResult<PlayerEventType>()
class ContentInterruptedResult : BaseEventResult<PlayerEventType>()
class ContentCompletedResult : BaseEventResult<PlayerEventType>()
class ContentEndedResult : BaseEventResult<PlayerEventType>()
class MediaStartingResult : BaseEventResult<PlayerEventType>()
class MediaLoadedResult : BaseEventResult<PlayerEventType>()
class MediaReadyResult : BaseEventResult<PlayerEventType>()
class MediaStartedResult : BaseEventResult<PlayerEventType>()
class MediaStoppedResult : BaseEventResult<PlayerEventType>()
class MediaFinishedResult : BaseEventResult<PlayerEventType>()
class MediaBufferingStartedResult : BaseEventResult<PlayerEventType>()
class MediaBufferingFinishedResult : BaseEventResult<PlayerEventType>()
class MediaPausedResult : BaseEventResult<PlayerEventType>()
class MediaResumedResult : BaseEventResult<PlayerEventType>()
class CueStateChangedResult : BaseEventResult<PlayerEventType>()
class CueProcessedResult : BaseEventResult<PlayerEventType>()
class CueActivatedResult : BaseEventResult<PlayerEventType>()
class ViewModeChangedResult : BaseEventResult<PlayerEventType>()
class PictureInPictureEnteredResult : BaseEventResult<PlayerEventType>()
class PictureInPictureExitedResult : BaseEventResult<PlayerEventType>()

/** The factory's answer for an event that needs no dispatch. */
object PlayerIgnoreEvent : BaseEventResult<PlayerEventType>()

/**
 * A single constant, so every raw result carries RAW_EVENT whatever the underlying event was.
 */
enum class PlayerRawEventType { RAW_EVENT }

/** Every accepted "event:received" map, as it came (for the UI page). */
data class PlayerRawEventResult(val data: Map<String, Any?>) : BaseEventResult<PlayerRawEventType>()
