/*
 * Gathers the player's event signals into one EventCollection. Each public property is an
 * EventSignal created for a single PlayerEventType constant and typed to the result it carries.
 * The same signal objects are entered in eventMap, keyed by that constant, and the map is handed
 * to EventCollection.create to build default. Every collection-wide interface member forwards to
 * default or reads the list derived from the map. Subscribers can bind to one typed signal
 * directly, or handle all signals through one handler that receives the type together with the
 * result.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult
import com.valdano.top.std.events.EventActionable
import com.valdano.top.std.events.EventCollection
import com.valdano.top.std.events.EventSignal
import com.valdano.top.std.events.EventSignalCollection
import com.valdano.top.std.events.SignalBinding

/**
 * The collection is keyed by PlayerEventType and uses BaseEventResult as the shared result type.
 * Collection-wide handlers therefore see each result only as a BaseEventResult and can use the
 * PlayerEventType argument passed alongside it to tell events apart.
 */
class PlayerEvents : EventCollection<PlayerEventType, BaseEventResult<PlayerEventType>> {
    // (PlayerEventType, PlayerEventResults)
    val playerStateChanged: EventSignal<PlayerEventType, PlayerStateChangedResult> = EventSignal.create(PlayerEventType.PLAYER_STATE_CHANGED)
    val viewStateChanged: EventSignal<PlayerEventType, ViewStateChangedResult> = EventSignal.create(PlayerEventType.VIEW_STATE_CHANGED)
    val playerInitialized: EventSignal<PlayerEventType, PlayerInitializedResult> = EventSignal.create(PlayerEventType.PLAYER_INITIALIZED)
    val playerReady: EventSignal<PlayerEventType, PlayerReadyResult> = EventSignal.create(PlayerEventType.PLAYER_READY)
    val playerListening: EventSignal<PlayerEventType, PlayerListeningResult> = EventSignal.create(PlayerEventType.PLAYER_LISTENING)
    val playerError: EventSignal<PlayerEventType, PlayerErrorResult> = EventSignal.create(PlayerEventType.PLAYER_ERROR)
    val contentStateChanged: EventSignal<PlayerEventType, ContentStateChangedResult> = EventSignal.create(PlayerEventType.CONTENT_STATE_CHANGED)
    /**
     * The content group holds eight signals, each with its own result type, so a typed listener on
     * one of them receives that type without a cast.
     */
    val contentBeginning: EventSignal<PlayerEventType, ContentBeginningResult> = EventSignal.create(PlayerEventType.CONTENT_BEGINNING)
    val contentSetup: EventSignal<PlayerEventType, ContentSetupResult> = EventSignal.create(PlayerEventType.CONTENT_SETUP)
    val contentWaiting: EventSignal<PlayerEventType, ContentWaitingResult> = EventSignal.create(PlayerEventType.CONTENT_WAITING)
    val contentInterrupted: EventSignal<PlayerEventType, ContentInterruptedResult> = EventSignal.create(PlayerEventType.CONTENT_INTERRUPTED)
    val contentCompleted: EventSignal<PlayerEventType, ContentCompletedResult> = EventSignal.create(PlayerEventType.CONTENT_COMPLETED)
    val contentError: EventSignal<PlayerEventType, ContentErrorResult> = EventSignal.create(PlayerEventType.CONTENT_ERROR)
    val contentEnded: EventSignal<PlayerEventType, ContentEndedResult> = EventSignal.create(PlayerEventType.CONTENT_ENDED)

    /**
     * These three signals sit outside the named groups but are still entered in eventMap, so
     * collection-wide handlers receive them too.
     */
    val modelUpdated: EventSignal<PlayerEventType, ModelUpdatedResult> = EventSignal.create(PlayerEventType.MODEL_UPDATED)
    val muteChanged: EventSignal<PlayerEventType, MuteChangedResult> = EventSignal.create(PlayerEventType.MUTE_CHANGED)
    val volumeChanged: EventSignal<PlayerEventType, VolumeChangedResult> = EventSignal.create(PlayerEventType.VOLUME_CHANGED)

    /**
     * The media group is the largest, with 22 signals. Each has its own result type, so adding one
     * means a new result class, a new property here and a new map entry.
     */
    val mediaStateChanged: EventSignal<PlayerEventType, MediaStateChangedResult> = EventSignal.create(PlayerEventType.MEDIA_STATE_CHANGED)
    val mediaStarting: EventSignal<PlayerEventType, MediaStartingResult> = EventSignal.create(PlayerEventType.MEDIA_STARTING)
    val mediaLoaded: EventSignal<PlayerEventType, MediaLoadedResult> = EventSignal.create(PlayerEventType.MEDIA_LOADED)
    val mediaReady: EventSignal<PlayerEventType, MediaReadyResult> = EventSignal.create(PlayerEventType.MEDIA_READY)
    val mediaStarted: EventSignal<PlayerEventType, MediaStartedResult> = EventSignal.create(PlayerEventType.MEDIA_STARTED)
    val mediaStopped: EventSignal<PlayerEventType, MediaStoppedResult> = EventSignal.create(PlayerEventType.MEDIA_STOPPED)
    val mediaFinished: EventSignal<PlayerEventType, MediaFinishedResult> = EventSignal.create(PlayerEventType.MEDIA_FINISHED)
    val mediaError: EventSignal<PlayerEventType, MediaErrorResult> = EventSignal.create(PlayerEventType.MEDIA_ERROR)
    val mediaBufferingStarted: EventSignal<PlayerEventType, MediaBufferingStartedResult> = EventSignal.create(PlayerEventType.MEDIA_BUFFERING_STARTED)
    val mediaBufferingFinished: EventSignal<PlayerEventType, MediaBufferingFinishedResult> = EventSignal.create(PlayerEventType.MEDIA_BUFFERING_FINISHED)
    val mediaSeekingStarted: EventSignal<PlayerEventType, MediaSeekingStartedResult> = EventSignal.create(PlayerEventType.MEDIA_SEEKING_STARTED)
    val mediaSeekingFinished: EventSignal<PlayerEventType, MediaSeekingFinishedResult> = EventSignal.create(PlayerEventType.MEDIA_SEEKING_FINISHED)
    val mediaRequestProfileChanged: EventSignal<PlayerEventType, MediaRequestProfileChangedResult> = EventSignal.create(PlayerEventType.MEDIA_REQUEST_PROFILE_CHANGED)
    val mediaProfileChanged: EventSignal<PlayerEventType, MediaProfileChangedResult> = EventSignal.create(PlayerEventType.MEDIA_PROFILE_CHANGED)
    val mediaTargetProfileChanged: EventSignal<PlayerEventType, MediaTargetProfileChangedResult> = EventSignal.create(PlayerEventType.MEDIA_TARGET_PROFILE_CHANGED)
    val mediaPaused: EventSignal<PlayerEventType, MediaPausedResult> = EventSignal.create(PlayerEventType.MEDIA_PAUSED)
    val mediaResumed: EventSignal<PlayerEventType, MediaResumedResult> = EventSignal.create(PlayerEventType.MEDIA_RESUMED)
    val mediaResized: EventSignal<PlayerEventType, MediaResizedResult> = EventSignal.create(PlayerEventType.MEDIA_RESIZED)
    val mediaAudioTrackAvailabilityChanged: EventSignal<PlayerEventType, MediaAudioTrackAvailabilityChangedResult> = EventSignal.create(PlayerEventType.MEDIA_AUDIO_TRACK_AVAILABILITY_CHANGED)
    val mediaAudioTrackSelected: EventSignal<PlayerEventType, MediaAudioTrackSelectedResult> = EventSignal.create(PlayerEventType.MEDIA_AUDIO_TRACK_SELECTED)
    val mediaTimedMetadataReceived: EventSignal<PlayerEventType, MediaTimedMetadataReceivedResult> = EventSignal.create(PlayerEventType.MEDIA_TIMED_METADATA_RECEIVED)
    val mediaTimeChanged: EventSignal<PlayerEventType, MediaTimeChangedResult> = EventSignal.create(PlayerEventType.MEDIA_TIME_CHANGED)

    /**
     * The ad group has 12 signals, but only four distinct result types among them.
     */
    val adStateChanged: EventSignal<PlayerEventType, AdStateChangedResult> = EventSignal.create(PlayerEventType.AD_STATE_CHANGED)
    /**
     * Seven ad signals share AdResult, so the result type alone does not say which one fired. Bind
     * to the specific property, or check the PlayerEventType in a collection-wide handler.
     */
    val adLoaded: EventSignal<PlayerEventType, AdResult> = EventSignal.create(PlayerEventType.AD_LOADED)
    val adStarting: EventSignal<PlayerEventType, AdResult> = EventSignal.create(PlayerEventType.AD_STARTING)
    val adStarted: EventSignal<PlayerEventType, AdResult> = EventSignal.create(PlayerEventType.AD_STARTED)
    /**
     * AdCreativeResult is shared by this signal and adCreativeEnded, so the same distinction
     * applies.
     */
    val adCreativeStarted: EventSignal<PlayerEventType, AdCreativeResult> = EventSignal.create(PlayerEventType.AD_CREATIVE_STARTED)
    val adTimeChanged: EventSignal<PlayerEventType, AdTimeChangedResult> = EventSignal.create(PlayerEventType.AD_TIME_CHANGED)
    val adPaused: EventSignal<PlayerEventType, AdResult> = EventSignal.create(PlayerEventType.AD_PAUSED)
    val adResumed: EventSignal<PlayerEventType, AdResult> = EventSignal.create(PlayerEventType.AD_RESUMED)
    val adCreativeEnded: EventSignal<PlayerEventType, AdCreativeResult> = EventSignal.create(PlayerEventType.AD_CREATIVE_ENDED)
    val adStopped: EventSignal<PlayerEventType, AdResult> = EventSignal.create(PlayerEventType.AD_STOPPED)
    val adFinished: EventSignal<PlayerEventType, AdResult> = EventSignal.create(PlayerEventType.AD_FINISHED)
    /**
     * This is the only ad signal typed to AdErrorResult.
     */
    val adError: EventSignal<PlayerEventType, AdErrorResult> = EventSignal.create(PlayerEventType.AD_ERROR)

    /**
     * All six timeline marker signals share TimelineMarkerResult and differ only in the constant
     * passed to create.
     */
    val timelineMarkerAdded: EventSignal<PlayerEventType, TimelineMarkerResult> = EventSignal.create(PlayerEventType.TIMELINE_MARKER_ADDED)
    val timelineMarkerApproaching: EventSignal<PlayerEventType, TimelineMarkerResult> = EventSignal.create(PlayerEventType.TIMELINE_MARKER_APPROACHING)
    val timelineMarkerActivated: EventSignal<PlayerEventType, TimelineMarkerResult> = EventSignal.create(PlayerEventType.TIMELINE_MARKER_ACTIVATED)
    val timelineMarkerFinishing: EventSignal<PlayerEventType, TimelineMarkerResult> = EventSignal.create(PlayerEventType.TIMELINE_MARKER_FINISHING)
    val timelineMarkerDeactivated: EventSignal<PlayerEventType, TimelineMarkerResult> = EventSignal.create(PlayerEventType.TIMELINE_MARKER_DEACTIVATED)
    val timelineMarkerRemoved: EventSignal<PlayerEventType, TimelineMarkerResult> = EventSignal.create(PlayerEventType.TIMELINE_MARKER_REMOVED)

    /**
     * This is a single signal with its own result type, entered in eventMap like the rest.
     */
    val lifecycleStateChanged: EventSignal<PlayerEventType, LifecycleStateChangedResult> = EventSignal.create(PlayerEventType.LIFECYCLE_STATE_CHANGED)

    /**
     * The property is named captionStateChanged while its constant is CAPTIONS_STATE_CHANGED.
     * eventMap pairs them explicitly, so the naming difference has no effect on lookup.
     */
    val captionStateChanged: EventSignal<PlayerEventType, CCStateChangedResult> = EventSignal.create(PlayerEventType.CAPTIONS_STATE_CHANGED)
    val captionSettingsUpdated: EventSignal<PlayerEventType, CCSettingsUpdatedResult> = EventSignal.create(PlayerEventType.CAPTION_SETTINGS_UPDATED)
    /**
     * Four caption track signals share CCTrackResult, so handlers on the shared type need the
     * PlayerEventType to distinguish them.
     */
    val captionTrackAdded: EventSignal<PlayerEventType, CCTrackResult> = EventSignal.create(PlayerEventType.CAPTION_TRACK_ADDED)
    val captionTrackSelected: EventSignal<PlayerEventType, CCTrackResult> = EventSignal.create(PlayerEventType.CAPTION_TRACK_SELECTED)
    val captionTrackDeselected: EventSignal<PlayerEventType, CCTrackResult> = EventSignal.create(PlayerEventType.CAPTION_TRACK_DESELECTED)
    val captionTrackRemoved: EventSignal<PlayerEventType, CCTrackResult> = EventSignal.create(PlayerEventType.CAPTION_TRACK_REMOVED)
    /**
     * Four caption cue signals share CCCueResult in the same way.
     */
    val captionCueParsed: EventSignal<PlayerEventType, CCCueResult> = EventSignal.create(PlayerEventType.CAPTION_CUE_PARSED)
    val captionCueEntered: EventSignal<PlayerEventType, CCCueResult> = EventSignal.create(PlayerEventType.CAPTION_CUE_ENTERED)
    val captionCueExited: EventSignal<PlayerEventType, CCCueResult> = EventSignal.create(PlayerEventType.CAPTION_CUE_EXITED)
    val captionCueUpdated: EventSignal<PlayerEventType, CCCueResult> = EventSignal.create(PlayerEventType.CAPTION_CUE_UPDATED)

    /**
     * The cue group uses three separate result types, one per signal.
     */
    val cueStateChanged: EventSignal<PlayerEventType, CueStateChangedResult> = EventSignal.create(PlayerEventType.CUE_STATE_CHANGED)
    val cueProcessed: EventSignal<PlayerEventType, CueProcessedResult> = EventSignal.create(PlayerEventType.CUE_PROCESSED)
    val cueActivated: EventSignal<PlayerEventType, CueActivatedResult> = EventSignal.create(PlayerEventType.CUE_ACTIVATED)

    /**
     * A single signal with its own result type; like every property here it appears once in
     * eventMap.
     */
    val viewModeChanged: EventSignal<PlayerEventType, ViewModeChangedResult> = EventSignal.create(PlayerEventType.VIEW_MODE_CHANGED)

    /**
     * It carries UIMessageResult and, being in eventMap, is also delivered to collection-wide
     * handlers.
     */
    val messageFromUI: EventSignal<PlayerEventType, UIMessageResult> = EventSignal.create(PlayerEventType.MESSAGE_FROM_UI)

    /**
     * Entering and exiting picture-in-picture are two separate signals with separate result types.
     */
    val pictureInPictureEntered: EventSignal<PlayerEventType, PictureInPictureEnteredResult> = EventSignal.create(PlayerEventType.PICTURE_IN_PICTURE_ENTERED)

    /**
     * This is the last signal property. eventMap below must stay after it, because Kotlin runs
     * property initializers in declaration order. A map written above the signals would capture
     * them before they were assigned.
     */
    val pictureInPictureExited: EventSignal<PlayerEventType, PictureInPictureExitedResult> = EventSignal.create(PlayerEventType.PICTURE_IN_PICTURE_EXITED)

    /**
     * mapOf keeps insertion order, so iterating this map, and the events list taken from it,
     * follows the order written here. Each key must appear only once. A repeated key keeps just
     * the last signal, which silently drops the earlier one from default and lowers length. A new
     * signal needs both a property above and an entry here, or the collection-wide members will
     * not include it.
     */
    private val eventMap = mapOf(
        PlayerEventType.PLAYER_STATE_CHANGED to playerStateChanged,
        PlayerEventType.VIEW_STATE_CHANGED to viewStateChanged,
        PlayerEventType.PLAYER_INITIALIZED to playerInitialized,
        PlayerEventType.PLAYER_READY to playerReady,
        PlayerEventType.PLAYER_LISTENING to playerListening,
        PlayerEventType.PLAYER_ERROR to playerError,

        PlayerEventType.CONTENT_STATE_CHANGED to contentStateChanged,
        PlayerEventType.CONTENT_BEGINNING to contentBeginning,
        PlayerEventType.CONTENT_SETUP to contentSetup,
        PlayerEventType.CONTENT_WAITING to contentWaiting,
        PlayerEventType.CONTENT_INTERRUPTED to contentInterrupted,
        PlayerEventType.CONTENT_COMPLETED to contentCompleted,
        PlayerEventType.CONTENT_ERROR to contentError,
        PlayerEventType.CONTENT_ENDED to contentEnded,

        PlayerEventType.MODEL_UPDATED to modelUpdated,
        PlayerEventType.MUTE_CHANGED to muteChanged,
        PlayerEventType.VOLUME_CHANGED to volumeChanged,

        PlayerEventType.MEDIA_STATE_CHANGED to mediaStateChanged,
        PlayerEventType.MEDIA_STARTING to mediaStarting,
        PlayerEventType.MEDIA_LOADED to mediaLoaded,
        PlayerEventType.MEDIA_READY to mediaReady,
        PlayerEventType.MEDIA_STARTED to mediaStarted,
        PlayerEventType.MEDIA_STOPPED to mediaStopped,
        PlayerEventType.MEDIA_FINISHED to mediaFinished,
        PlayerEventType.MEDIA_ERROR to mediaError,
        PlayerEventType.MEDIA_BUFFERING_STARTED to mediaBufferingStarted,
        PlayerEventType.MEDIA_BUFFERING_FINISHED to mediaBufferingFinished,
        PlayerEventType.MEDIA_SEEKING_STARTED to mediaSeekingStarted,
        PlayerEventType.MEDIA_SEEKING_FINISHED to mediaSeekingFinished,
        PlayerEventType.MEDIA_REQUEST_PROFILE_CHANGED to mediaRequestProfileChanged,
        PlayerEventType.MEDIA_PROFILE_CHANGED to mediaProfileChanged,
        PlayerEventType.MEDIA_TARGET_PROFILE_CHANGED to mediaTargetProfileChanged,
        PlayerEventType.MEDIA_PAUSED to mediaPaused,
        PlayerEventType.MEDIA_RESUMED to mediaResumed,
        PlayerEventType.MEDIA_RESIZED to mediaResized,
        PlayerEventType.MEDIA_AUDIO_TRACK_AVAILABILITY_CHANGED to mediaAudioTrackAvailabilityChanged,
        PlayerEventType.MEDIA_AUDIO_TRACK_SELECTED to mediaAudioTrackSelected,
        PlayerEventType.MEDIA_TIMED_METADATA_RECEIVED to mediaTimedMetadataReceived,
        PlayerEventType.MEDIA_TIME_CHANGED to mediaTimeChanged,


        PlayerEventType.AD_STATE_CHANGED to adStateChanged,
        PlayerEventType.AD_LOADED to adLoaded,
        PlayerEventType.AD_STARTING to adStarting,
        PlayerEventType.AD_STARTED to adStarted,
        PlayerEventType.AD_CREATIVE_STARTED to adCreativeStarted,
        PlayerEventType.AD_TIME_CHANGED to adTimeChanged,
        PlayerEventType.AD_PAUSED to adPaused,
        PlayerEventType.AD_RESUMED to adResumed,
        PlayerEventType.AD_CREATIVE_ENDED to adCreativeEnded,
        PlayerEventType.AD_STOPPED to adStopped,
        PlayerEventType.AD_FINISHED to adFinished,
        PlayerEventType.AD_ERROR to adError,

        PlayerEventType.TIMELINE_MARKER_ADDED to timelineMarkerAdded,
        PlayerEventType.TIMELINE_MARKER_APPROACHING to timelineMarkerApproaching,
        PlayerEventType.TIMELINE_MARKER_ACTIVATED to timelineMarkerActivated,
        PlayerEventType.TIMELINE_MARKER_FINISHING to timelineMarkerFinishing,
        PlayerEventType.TIMELINE_MARKER_DEACTIVATED to timelineMarkerDeactivated,
        PlayerEventType.TIMELINE_MARKER_REMOVED to timelineMarkerRemoved,

        PlayerEventType.LIFECYCLE_STATE_CHANGED to lifecycleStateChanged,

        PlayerEventType.CAPTIONS_STATE_CHANGED to captionStateChanged,
        PlayerEventType.CAPTION_SETTINGS_UPDATED to captionSettingsUpdated,
        PlayerEventType.CAPTION_TRACK_ADDED to captionTrackAdded,
        PlayerEventType.CAPTION_TRACK_SELECTED to captionTrackSelected,
        PlayerEventType.CAPTION_TRACK_DESELECTED to captionTrackDeselected,
        PlayerEventType.CAPTION_TRACK_REMOVED to captionTrackRemoved,
        PlayerEventType.CAPTION_CUE_PARSED to captionCueParsed,
        PlayerEventType.CAPTION_CUE_ENTERED to captionCueEntered,
        PlayerEventType.CAPTION_CUE_EXITED to captionCueExited,
        PlayerEventType.CAPTION_CUE_UPDATED to captionCueUpdated,

        PlayerEventType.CUE_STATE_CHANGED to cueStateChanged,
        PlayerEventType.CUE_PROCESSED to cueProcessed,
        PlayerEventType.CUE_ACTIVATED to cueActivated,

        PlayerEventType.VIEW_MODE_CHANGED to viewModeChanged,

        PlayerEventType.MESSAGE_FROM_UI to messageFromUI,

        PlayerEventType.PICTURE_IN_PICTURE_ENTERED to pictureInPictureEntered,
        PlayerEventType.PICTURE_IN_PICTURE_EXITED to pictureInPictureExited

    )

    /**
     * The map's values are copied into a list in map order. With the 75 distinct keys written
     * above, its size is 75. In this class it is read only by length.
     */
    private val events: List<EventSignal<PlayerEventType, BaseEventResult<PlayerEventType>>> = eventMap.values.toList()

    /**
     * This is built from the same map, so its signals are the same objects exposed as the public
     * properties. It must be declared after eventMap, since it reads the map while the object is
     * being constructed.
     */
    private val default: EventCollection<PlayerEventType, BaseEventResult<PlayerEventType>> = EventCollection.create(
        eventMap
    )

    /**
     * This is computed once at construction from events rather than asked of default. Both derive
     * from eventMap, so with the map above it is 75.
     */
    override val length = events.size

    /**
     * The handler is passed to default unchanged. The out projection lets one handler accept
     * signals whose result types differ, such as AdResult and CCCueResult, through their shared
     * BaseEventResult view.
     */
    override fun each(handler: (it: EventSignal<PlayerEventType, out BaseEventResult<PlayerEventType>>) -> Unit) = default.each(handler)

    /**
     * A single handler is registered across all signals in default, and default's binding is
     * returned. Keep that binding to pass to unlisten later, since this class stores no bindings
     * itself.
     */
    override fun listen(handler: (PlayerEventType, BaseEventResult<PlayerEventType>) -> Unit): SignalBinding {
        return default.listen(handler)
    }

    /**
     * In this deprecated form, handlers are keyed by PlayerEventType and each receives only the
     * result, not the type. The map is forwarded unchanged to default, which decides how types
     * without a handler are treated.
     */
    @Deprecated(replaceWith = ReplaceWith("listen(actions: List<EventActionable<E>>)"), message = "Replaced with EventActionable lists")
    override fun listen(handler: Map<PlayerEventType, (BaseEventResult<PlayerEventType>) -> Unit>): SignalBinding {
        return default.listen(handler)
    }

    /**
     * This is the list form named by the deprecation messages. The EventActionable entries go
     * straight to default and its binding is returned.
     */
    override fun listen(actions: List<EventActionable<PlayerEventType, BaseEventResult<PlayerEventType>>>): SignalBinding {
        return default.listen(actions)
    }

    /**
     * This has the same shape as the matching listen, but goes to default.once. How many
     * deliveries the handler gets is decided by default, not by this class.
     */
    override fun once(handler: (PlayerEventType, BaseEventResult<PlayerEventType>) -> Unit): SignalBinding {
        return default.once(handler)
    }

    /**
     * This is the deprecated map form of once, forwarded unchanged to default in the same way as
     * the map form of listen.
     */
    @Deprecated(replaceWith = ReplaceWith("once(actions: List<EventActionable<E>>)"), message = "Replaced with EventActionable lists")
    override fun once(handler: Map<PlayerEventType, (BaseEventResult<PlayerEventType>) -> Unit>): SignalBinding {
        return default.once(handler)
    }

    /**
     * The EventActionable list form of once; the list and the returned binding pass through
     * default unchanged.
     */
    override fun once(actions: List<EventActionable<PlayerEventType, BaseEventResult<PlayerEventType>>>): SignalBinding {
        return default.once(actions)
    }

    /**
     * The returned collection comes from default, so chained calls continue on whatever default
     * returns. Do not rely on it being this PlayerEvents instance.
     */
    override fun removeAllListeners(): EventSignalCollection<PlayerEventType, BaseEventResult<PlayerEventType>> {
        return default.removeAllListeners()
    }

    /**
     * The binding should be one returned by this object's listen or once. Those all come from
     * default, which is the only place that can match it.
     */
    override fun unlisten(binding: SignalBinding): EventSignalCollection<PlayerEventType, BaseEventResult<PlayerEventType>> {
        return default.unlisten(binding)
    }

    /**
     * This is a separate member from removeAllListeners, and both simply forward to default. Any
     * difference between them is decided there, and the result again comes from default.
     */
    override fun unlistenAll(): EventSignalCollection<PlayerEventType, BaseEventResult<PlayerEventType>> {
        return default.unlistenAll()
    }
}
