/*
 * Lets callers wrap a typed callback for one player event in a PlayerAction subclass and attach it
 * to an EventSignal of the matching kind. Each subclass holds only its handler, which is typed to
 * one result class. bind reads the signal's PlayerEventType and uses a safe cast to check that
 * this instance is the subclass paired with that type. It then widens the handler to accept
 * BaseEventResult and passes it to bindBinding, which registers it through the signal's listen or
 * once. A signal type with no branch, or an action of the wrong subclass, gets null instead of a
 * SignalBinding. The actions keep no state beyond the handler, so nothing stops one instance from
 * being bound to several signals.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult
import com.valdano.top.std.events.BindingType
import com.valdano.top.std.events.EventActionable
import com.valdano.top.std.events.EventSignal
import com.valdano.top.std.events.SignalBinding

/** Class of events and functions to pass to them, which can be bound to signals via [bind] */
sealed class PlayerAction : EventActionable<PlayerEventType, BaseEventResult<PlayerEventType>> {
    /*
    * region Events
    * */
    /** OM.ModelUpdated */
    class ModelUpdated(internal val handler: (ModelUpdatedResult) -> Unit) : PlayerAction()

    /** EmpPlayer.playerStateChanged */
    class PlayerStateChanged(internal val handler: (PlayerStateChangedResult) -> Unit) : PlayerAction()

    /** EmpPlayer.playerError */
    class PlayerError(internal val handler: (PlayerErrorResult) -> Unit) : PlayerAction()

    /** Controller.playerInitialized */
    class PlayerInitialized(internal val handler: (PlayerInitializedResult) -> Unit) : PlayerAction()

    /** Controller.playerReady */
    class PlayerReady(internal val handler: (PlayerReadyResult) -> Unit) : PlayerAction()

    /** [ContentProvider.contentListening] */
    class PlayerListening(internal val handler: (PlayerListeningResult) -> Unit) : PlayerAction()

    /** EmpContent.contentStateChanged */
    class ContentStateChanged(internal val handler: (ContentStateChangedResult) -> Unit) : PlayerAction()

    /**
     * Wraps a handler taking ContentBeginningResult. bind pairs it only with a signal whose type
     * is PlayerEventType.CONTENT_BEGINNING and returns null when it is offered any other signal.
     */
    class ContentBeginning(internal val handler: (ContentBeginningResult) -> Unit) : PlayerAction()

    /**
     * Wraps a handler taking ContentSetupResult. It binds only to signals of type
     * PlayerEventType.CONTENT_SETUP; on any other signal type the safe cast in bind fails and no
     * binding is made.
     */
    class ContentSetup(internal val handler: (ContentSetupResult) -> Unit) : PlayerAction()

    /**
     * Called when a content attempts to play but changes to Waiting
     * */
    class ContentWaiting(internal val handler: (ContentWaitingResult) -> Unit) : PlayerAction()

    /**
     * Paired with PlayerEventType.MUTE_CHANGED in bind. Its branch comes after the VOLUME_CHANGED
     * branch there. Branch order has no effect because each enum constant matches exactly one
     * branch.
     */
    class MuteChanged(internal val handler: (MuteChangedResult) -> Unit) : PlayerAction()

    /**
     * Paired only with PlayerEventType.VOLUME_CHANGED, separately from MuteChanged. A caller who
     * wants both volume and mute updates must create and bind two actions.
     */
    class VolumeChanged(internal val handler: (VolumeChangedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaStateChanged */
    class MediaStateChanged(internal val handler: (MediaStateChangedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaStarting */
    class MediaStarting(internal val handler: (MediaStartingResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaLoaded */
    class MediaLoaded(internal val handler: (MediaLoadedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaStarted */
    class MediaStarted(internal val handler: (MediaStartedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.timeChanged */
    class MediaTimeChanged(internal val handler: (MediaTimeChangedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaStopped */
    class MediaStopped(internal val handler: (MediaStoppedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaFinished */
    class MediaFinished(internal val handler: (MediaFinishedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaError */
    class MediaError(internal val handler: (MediaErrorResult) -> Unit) : PlayerAction()

    /**
     * Custom event passed from Mediator, represents playback should pause for buffer
     * EmpMediaPlayer.mediaBufferingStarted
     * */
    class MediaBufferingStarted(internal val handler: (MediaBufferingStartedResult) -> Unit) : PlayerAction()

    /**
     * Custom event passed from Mediator, represents a buffer has completed
     * EmpMediaPlayer.mediaBufferingFinished
     * */
    class MediaBufferingFinished(internal val handler: (MediaBufferingFinishedResult) -> Unit) : PlayerAction()

    /**
     * Custom event passed from Mediator, represents playback should pause for seek
     * EmpMediaPlayer.mediaSeekingStarted
     * */
    class MediaSeekingStarted(internal val handler: (MediaSeekingStartedResult) -> Unit) : PlayerAction()

    /**
     * Custom event passed from Mediator, represents a seek has completed
     * EmpMediaPlayer.mediaSeekingFinished
     * */
    class MediaSeekingFinished(internal val handler: (MediaSeekingFinishedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaRequestProfileChanged */
    class MediaRequestProfileChanged(internal val handler: (MediaRequestProfileChangedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaProfileChanged */
    class MediaProfileChanged(internal val handler: (MediaProfileChangedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaTargetProfileChanged */
    class MediaTargetProfileChanged(internal val handler: (MediaTargetProfileChangedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaPaused */
    class MediaPaused(internal val handler: (MediaPausedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaResumed */
    class MediaResumed(internal val handler: (MediaResumedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaResized */
    class MediaResized(internal val handler: (MediaResizedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaAudioTrackAvailabilityChanged */
    class MediaAudioTrackAvailabilityChanged(internal val handler: (MediaAudioTrackAvailabilityChangedResult) -> Unit)
        : PlayerAction()

    /** EmpMediaPlayer.mediaAudioTrackSelected */
    class MediaAudioTrackSelected(internal val handler: (MediaAudioTrackSelectedResult) -> Unit) : PlayerAction()

    /** EmpMediaPlayer.mediaTimedMetadataReceived */
    class MediaTimedMetadataReceived(internal val handler: (MediaTimedMetadataReceivedResult) -> Unit) : PlayerAction()

    /** EmpAdsPlayer.adStateChanged */
    class AdStateChanged(internal val handler: (AdStateChangedResult) -> Unit) : PlayerAction()

    /** EmpAdsPlayer.adLoaded */
    class AdLoaded(internal val handler: (AdResult) -> Unit) : PlayerAction()

    /** EmpAdsPlayer.adStarting */
    class AdStarting(internal val handler: (AdResult) -> Unit) : PlayerAction()

    /** EmpAdsPlayer.adStarted */
    class AdStarted(internal val handler: (AdResult) -> Unit) : PlayerAction()

    /** EmpAdsPlayer.adCreativeStarted */
    class AdCreativeStarted(internal val handler: (AdCreativeResult) -> Unit) : PlayerAction()

    /** EmpAdsPlayer.adTimeChanged */
    class AdTimeChanged(internal val handler: (AdTimeChangedResult) -> Unit) : PlayerAction()

    /** EmpAdsPlayer.adPaused */
    class AdPaused(internal val handler: (AdResult) -> Unit) : PlayerAction()

    /** EmpAdsPlayer.adResumed */
    class AdResumed(internal val handler: (AdResult) -> Unit) : PlayerAction()

    /** EmpAdsPlayer.adCreativeEnded */
    class AdCreativeEnded(internal val handler: (AdCreativeResult) -> Unit) : PlayerAction()

    /** EmpAdsPlayer.adStopped */
    class AdStopped(internal val handler: (AdResult) -> Unit) : PlayerAction()

    /** EmpAdsPlayer.adFinished */
    class AdFinished(internal val handler: (AdResult) -> Unit) : PlayerAction()

    /** EmpAdsPlayer.adError */
    class AdError(internal val handler: (AdErrorResult) -> Unit) : PlayerAction()

    /** EmpTimeline.timelineMarkerAdded */
    class TimelineMarkerAdded(internal val handler: (TimelineMarkerResult) -> Unit) : PlayerAction()

    /** EmpTimeline.timelineMarkerApproaching */
    class TimelineMarkerApproaching(internal val handler: (TimelineMarkerResult) -> Unit) : PlayerAction()

    /** EmpTimeline.timelineMarkerActivated */
    class TimelineMarkerActivated(internal val handler: (TimelineMarkerResult) -> Unit) : PlayerAction()

    /** EmpTimeline.timelineMarkerFinishing */
    class TimelineMarkerFinishing(internal val handler: (TimelineMarkerResult) -> Unit) : PlayerAction()

    /** EmpTimeline.timelineMarkerDeactivated */
    class TimelineMarkerDeactivated(internal val handler: (TimelineMarkerResult) -> Unit) : PlayerAction()

    /** EmpTimeline.timelineMarkerRemoved */
    class TimelineMarkerRemoved(internal val handler: (TimelineMarkerResult) -> Unit) : PlayerAction()

    /** EmpCaptionsPlayer.ccStateChanged */
    class CaptionStateChanged(internal val handler: (CCStateChangedResult) -> Unit) : PlayerAction()

    /** EmpCaptionsPlayer.ccSettingsUpdated */
    class CaptionSettingsUpdated(internal val handler: (CCSettingsUpdatedResult) -> Unit) : PlayerAction()

    /** EmpCaptionsPlayer.ccTrackAdded */
    class CaptionTrackAdded(internal val handler: (CCTrackResult) -> Unit) : PlayerAction()

    /** EmpCaptionsPlayer.ccTrackRemoved */
    class CaptionTrackRemoved(internal val handler: (CCTrackResult) -> Unit) : PlayerAction()

    /** EmpCaptionsPlayer.ccTrackSelected */
    class CaptionTrackSelected(internal val handler: (CCTrackResult) -> Unit) : PlayerAction()

    /** EmpCaptionsPlayer.ccTrackDeselected */
    class CaptionTrackDeselected(internal val handler: (CCTrackResult) -> Unit) : PlayerAction()

    /** EmpCaptionsPlayer.ccCueParsed */
    class CaptionCueParsed(internal val handler: (CCCueResult) -> Unit) : PlayerAction()

    /** EmpCaptionsPlayer.ccCueEntered */
    class CaptionCueEntered(internal val handler: (CCCueResult) -> Unit) : PlayerAction()

    /** EmpCaptionsPlayer.ccCueExited */
    class CaptionCueExited(internal val handler: (CCCueResult) -> Unit) : PlayerAction()

    /** EmpCaptionsPlayer.ccCueUpdated */
    class CaptionCueUpdated(internal val handler: (CCCueResult) -> Unit) : PlayerAction()

    /** EmpContent.contentInterrupted */
    class ContentInterrupted(internal val handler: (ContentInterruptedResult) -> Unit) : PlayerAction()

    /** EmpContent.contentCompleted */
    class ContentCompleted(internal val handler: (ContentCompletedResult) -> Unit) : PlayerAction()

    /** EmpContent.contentError */
    class ContentError(internal val handler: (ContentErrorResult) -> Unit) : PlayerAction()

    /**
     * Wraps a handler taking ContentEndedResult and binds only to PlayerEventType.CONTENT_ENDED
     * signals. ContentCompleted, ContentInterrupted and ContentError each have their own event
     * type, so a ContentEnded handler receives none of those.
     */
    class ContentEnded(internal val handler: (ContentEndedResult) -> Unit) : PlayerAction()

    /** UIState.CueStateChanged */
    class CueStateChanged(internal val handler: (CueStateChangedResult) -> Unit) : PlayerAction()

    /** UIState.CueProcessed */
    class CueProcessed(internal val handler: (CueProcessedResult) -> Unit) : PlayerAction()

    /** UIState.CueActivated */
    class CueActivated(internal val handler: (CueActivatedResult) -> Unit) : PlayerAction()

    /** UIState.ViewModeChanged */
    class ViewModeChanged(internal val handler: (ViewModeChangedResult) -> Unit) : PlayerAction()

    /** AbstractUIService.viewStateChanged */
    class ViewStateChanged(internal val handler: (ViewStateChangedResult) -> Unit) : PlayerAction()

    /** UIState.LifecycleStateChanged */
    class LifecycleStateChanged(internal val handler: (LifecycleStateChangedResult) -> Unit) : PlayerAction()

    /**
     * Its handler takes UIMessageResult, and bind pairs it with PlayerEventType.MESSAGE_FROM_UI.
     * Class, result and enum names do not all line up, so the pairing is fixed only by the when
     * branch in bind.
     */
    class MessageFromUI(internal val handler: (UIMessageResult) -> Unit) : PlayerAction()

    /**
     * Binds only to PlayerEventType.PICTURE_IN_PICTURE_ENTERED signals and has a separate result
     * class from the matching exit action.
     */
    class PictureInPictureEntered(internal val handler: (PictureInPictureEnteredResult) -> Unit) : PlayerAction()

    /**
     * Binds only to PlayerEventType.PICTURE_IN_PICTURE_EXITED signals. Pairing it with an entered
     * signal yields null from bind.
     */
    class PictureInPictureExited(internal val handler: (PictureInPictureExitedResult) -> Unit) : PlayerAction()

    /**
     * Registers an already-widened handler on the signal and returns the SignalBinding the signal
     * hands back. Because the handler arrives typed to BaseEventResult, this one private helper
     * serves every subclass, and bind is its only caller in this class.
     */
    private fun bindBinding(
        type: BindingType, // listen or once
        signal: EventSignal<PlayerEventType, out BaseEventResult<PlayerEventType>>,
        function: (BaseEventResult<PlayerEventType>) -> Unit,
    ): SignalBinding {
        // Only BindingType.Listen selects listen. Every other BindingType value, including any
        // value added later, takes the once branch.
        return if (type == BindingType.Listen)
            // Whatever listen or once returns is passed back unchanged through bind to its caller.
            signal.listen(function)
        else
            signal.once(function)
    }

    /**
     * Bind a subclass of [PlayerAction] to a signal
     * */
    @Suppress("UNCHECKED_CAST")
    override fun bind(
        eventSignal: EventSignal<PlayerEventType, out BaseEventResult<PlayerEventType>>,
        type: BindingType,
    ): SignalBinding? {
        // handlers are cast unchecked; a mismatching cast yields no binding
        return try {
            // The when is an expression whose value becomes the value of the try. The else branch
            // covers any PlayerEventType without a branch here. For example, binding MediaPaused
            // to a signal of type MEDIA_PAUSED with Listen returns the SignalBinding from listen.
            // The same action offered a MEDIA_RESUMED signal fails the as? MediaResumed check, so
            // let never runs and bind returns null.
            when (eventSignal.type) {
                /*
                * region Player Events
                * */
                PlayerEventType.MODEL_UPDATED -> {
                    (this as? ModelUpdated)?.let {
                        // Function type arguments are erased on the JVM, so this cast only
                        // confirms a one-argument function. The handler's real argument type is
                        // kept by routing each subclass to exactly one signal type, and any new
                        // branch must keep that pairing.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // The signal type and the subclass must agree. A PlayerError or any other action
                // here makes as? return null, so no listener is registered.
                PlayerEventType.PLAYER_STATE_CHANGED -> {
                    (this as? PlayerStateChanged)?.let {
                        // The PlayerStateChangedResult handler is widened so that it fits the
                        // shared bindBinding signature.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Binds a PlayerError handler; its branch value, a binding or null, flows out
                // through the when.
                PlayerEventType.PLAYER_ERROR -> {
                    (this as? PlayerError)?.let {
                        // Registration goes through bindBinding, so the Listen or once choice made
                        // by the caller applies unchanged.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Only a PlayerInitialized action passes the safe cast for this signal type.
                PlayerEventType.PLAYER_INITIALIZED -> {
                    (this as? PlayerInitialized)?.let {
                        // The result is the SignalBinding from the signal, or null if the action
                        // was of another subclass.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs PLAYER_READY with PlayerReady, which is a different event type from
                // PLAYER_INITIALIZED.
                PlayerEventType.PLAYER_READY -> {
                    (this as? PlayerReady)?.let {
                        // The handler expecting PlayerReadyResult is registered as a handler of
                        // BaseEventResult.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs PLAYER_LISTENING with PlayerListening; the result class is
                // PlayerListeningResult.
                PlayerEventType.PLAYER_LISTENING -> {
                    (this as? PlayerListening)?.let {
                        // The binding produced here is the value this branch yields from the when.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Matches content state changes only to a ContentStateChanged action.
                PlayerEventType.CONTENT_STATE_CHANGED -> {
                    (this as? ContentStateChanged)?.let {
                        // As in every branch, the unchecked cast relies on the signal of this type
                        // delivering ContentStateChangedResult.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs CONTENT_BEGINNING with the ContentBeginning subclass.
                PlayerEventType.CONTENT_BEGINNING -> {
                    (this as? ContentBeginning)?.let {
                        // This branch yields a binding or null without using an explicit return.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs CONTENT_SETUP with ContentSetup.
                PlayerEventType.CONTENT_SETUP -> {
                    (this as? ContentSetup)?.let {
                        // The ContentSetupResult handler is widened here before registration.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs CONTENT_WAITING with ContentWaiting.
                PlayerEventType.CONTENT_WAITING -> {
                    (this as? ContentWaiting)?.let {
                        // The binding returned here attaches the waiting handler to this signal
                        // alone.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs VOLUME_CHANGED with VolumeChanged; a MuteChanged action is rejected here.
                PlayerEventType.VOLUME_CHANGED -> {
                    (this as? VolumeChanged)?.let {
                        // The VolumeChangedResult handler is registered through bindBinding.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MUTE_CHANGED with MuteChanged; a VolumeChanged action is rejected here.
                PlayerEventType.MUTE_CHANGED -> {
                    (this as? MuteChanged)?.let {
                        // The MuteChangedResult handler is registered through bindBinding.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }
                /*
                * endregion Player Events
                * region Media Events
                * */
                PlayerEventType.MEDIA_STATE_CHANGED -> {
                    (this as? MediaStateChanged)?.let {
                        // The media-event branches follow the same check, cast and bind pattern as
                        // the player branches above.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_STARTING with MediaStarting, which is separate from MEDIA_STARTED
                // below.
                PlayerEventType.MEDIA_STARTING -> {
                    (this as? MediaStarting)?.let {
                        // Binds the MediaStartingResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_LOADED with MediaLoaded.
                PlayerEventType.MEDIA_LOADED -> {
                    (this as? MediaLoaded)?.let {
                        // Binds the MediaLoadedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_STARTED with MediaStarted.
                PlayerEventType.MEDIA_STARTED -> {
                    (this as? MediaStarted)?.let {
                        // Binds the MediaStartedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_BUFFERING_STARTED with MediaBufferingStarted; the buffering end has
                // its own type and subclass.
                PlayerEventType.MEDIA_BUFFERING_STARTED -> {
                    (this as? MediaBufferingStarted)?.let {
                        // Binds the MediaBufferingStartedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_BUFFERING_FINISHED with MediaBufferingFinished.
                PlayerEventType.MEDIA_BUFFERING_FINISHED -> {
                    (this as? MediaBufferingFinished)?.let {
                        // Binds the MediaBufferingFinishedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_SEEKING_STARTED with MediaSeekingStarted.
                PlayerEventType.MEDIA_SEEKING_STARTED -> {
                    (this as? MediaSeekingStarted)?.let {
                        // Binds the MediaSeekingStartedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_SEEKING_FINISHED with MediaSeekingFinished.
                PlayerEventType.MEDIA_SEEKING_FINISHED -> {
                    (this as? MediaSeekingFinished)?.let {
                        // Binds the MediaSeekingFinishedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Each of the three profile events has its own type and subclass; this branch
                // accepts only MediaRequestProfileChanged.
                PlayerEventType.MEDIA_REQUEST_PROFILE_CHANGED -> {
                    (this as? MediaRequestProfileChanged)?.let {
                        // Binds the MediaRequestProfileChangedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Accepts only MediaProfileChanged, so a request-profile or target-profile action
                // yields null.
                PlayerEventType.MEDIA_PROFILE_CHANGED -> {
                    (this as? MediaProfileChanged)?.let {
                        // Binds the MediaProfileChangedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Accepts only MediaTargetProfileChanged.
                PlayerEventType.MEDIA_TARGET_PROFILE_CHANGED -> {
                    (this as? MediaTargetProfileChanged)?.let {
                        // Binds the MediaTargetProfileChangedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_TIME_CHANGED with MediaTimeChanged.
                PlayerEventType.MEDIA_TIME_CHANGED -> {
                    (this as? MediaTimeChanged)?.let {
                        // Binds the MediaTimeChangedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_PAUSED with MediaPaused.
                PlayerEventType.MEDIA_PAUSED -> {
                    (this as? MediaPaused)?.let {
                        // Binds the MediaPausedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_RESUMED with MediaResumed.
                PlayerEventType.MEDIA_RESUMED -> {
                    (this as? MediaResumed)?.let {
                        // Binds the MediaResumedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_RESIZED with MediaResized.
                PlayerEventType.MEDIA_RESIZED -> {
                    (this as? MediaResized)?.let {
                        // Binds the MediaResizedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_STOPPED with MediaStopped, which is separate from MEDIA_FINISHED.
                PlayerEventType.MEDIA_STOPPED -> {
                    (this as? MediaStopped)?.let {
                        // Binds the MediaStoppedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_TIMED_METADATA_RECEIVED with MediaTimedMetadataReceived.
                PlayerEventType.MEDIA_TIMED_METADATA_RECEIVED -> {
                    (this as? MediaTimedMetadataReceived)?.let {
                        // Binds the MediaTimedMetadataReceivedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_FINISHED with MediaFinished.
                PlayerEventType.MEDIA_FINISHED -> {
                    (this as? MediaFinished)?.let {
                        // Binds the MediaFinishedResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_ERROR with MediaError, which is distinct from PlayerError and
                // ContentError.
                PlayerEventType.MEDIA_ERROR -> {
                    (this as? MediaError)?.let {
                        // Binds the MediaErrorResult handler.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs MEDIA_AUDIO_TRACK_AVAILABILITY_CHANGED with
                // MediaAudioTrackAvailabilityChanged.
                PlayerEventType.MEDIA_AUDIO_TRACK_AVAILABILITY_CHANGED -> {
                    (this as? MediaAudioTrackAvailabilityChanged)?.let {
                        // This is the last branch that yields its binding as the branch value
                        // rather than through return.
                        bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // From here on, each branch uses return inside let. The outcome matches the
                // earlier branches: a binding on match and null on a subclass mismatch.
                PlayerEventType.MEDIA_AUDIO_TRACK_SELECTED -> {
                    (this as? MediaAudioTrackSelected)?.let {
                        // let is inline, so this return leaves bind directly with the binding.
                        // When the safe cast fails, let is skipped and the branch value null
                        // becomes the result of the try.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }
                /*
                * endregion Media Events
                * region Ad Events
                * */
                PlayerEventType.AD_STATE_CHANGED -> {
                    (this as? AdStateChanged)?.let {
                        // Pairs AD_STATE_CHANGED with AdStateChanged, which has its own result
                        // class.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // AdStarting, AdLoaded, AdStarted, AdPaused, AdResumed, AdStopped and AdFinished
                // all take AdResult. The handler type alone cannot tell them apart, so only the
                // subclass check here picks AdStarting.
                PlayerEventType.AD_STARTING -> {
                    (this as? AdStarting)?.let {
                        // Returns the AdStarting binding straight out of bind.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Of the actions sharing AdResult, only AdLoaded passes this check.
                PlayerEventType.AD_LOADED -> {
                    (this as? AdLoaded)?.let {
                        // Returns the AdLoaded binding.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Of the actions sharing AdResult, only AdStarted passes this check.
                PlayerEventType.AD_STARTED -> {
                    (this as? AdStarted)?.let {
                        // Returns the AdStarted binding.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // AdCreativeStarted and AdCreativeEnded share AdCreativeResult, and this branch
                // accepts only AdCreativeStarted.
                PlayerEventType.AD_CREATIVE_STARTED -> {
                    (this as? AdCreativeStarted)?.let {
                        // Returns the AdCreativeStarted binding.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs AD_TIME_CHANGED with AdTimeChanged, whose handler takes
                // AdTimeChangedResult.
                PlayerEventType.AD_TIME_CHANGED -> {
                    (this as? AdTimeChanged)?.let {
                        // Returns the AdTimeChanged binding.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Only AdPaused passes here, even though AdResumed has the same handler type.
                PlayerEventType.AD_PAUSED -> {
                    (this as? AdPaused)?.let {
                        // Returns the AdPaused binding.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Only AdResumed passes here.
                PlayerEventType.AD_RESUMED -> {
                    (this as? AdResumed)?.let {
                        // Returns the AdResumed binding.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Only AdCreativeEnded passes here, not AdCreativeStarted.
                PlayerEventType.AD_CREATIVE_ENDED -> {
                    (this as? AdCreativeEnded)?.let {
                        // Returns the AdCreativeEnded binding.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Only AdStopped passes here, not AdFinished.
                PlayerEventType.AD_STOPPED -> {
                    (this as? AdStopped)?.let {
                        // Returns the AdStopped binding.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Only AdFinished passes here.
                PlayerEventType.AD_FINISHED -> {
                    (this as? AdFinished)?.let {
                        // Returns the AdFinished binding.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                // Pairs AD_ERROR with AdError, whose handler takes AdErrorResult.
                PlayerEventType.AD_ERROR -> {
                    (this as? AdError)?.let {
                        // Returns the AdError binding.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }
                /*
                * endregion Ad Events
                * region Timeline Events
                * */
                PlayerEventType.TIMELINE_MARKER_ADDED -> {
                    (this as? TimelineMarkerAdded)?.let {
                        // All six timeline actions take TimelineMarkerResult, so the subclass
                        // alone picks the marker stage; this one accepts TimelineMarkerAdded.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.TIMELINE_MARKER_APPROACHING -> {
                    (this as? TimelineMarkerApproaching)?.let {
                        // Accepts TimelineMarkerApproaching; the other marker stages yield null
                        // here.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.TIMELINE_MARKER_ACTIVATED -> {
                    (this as? TimelineMarkerActivated)?.let {
                        // Accepts TimelineMarkerActivated.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.TIMELINE_MARKER_FINISHING -> {
                    (this as? TimelineMarkerFinishing)?.let {
                        // Accepts TimelineMarkerFinishing.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.TIMELINE_MARKER_DEACTIVATED -> {
                    (this as? TimelineMarkerDeactivated)?.let {
                        // Accepts TimelineMarkerDeactivated.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.TIMELINE_MARKER_REMOVED -> {
                    (this as? TimelineMarkerRemoved)?.let {
                        // Accepts TimelineMarkerRemoved, which is the last timeline branch.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }
                /*
                * endregion Timeline Events
                * region Caption Events
                * */
                PlayerEventType.CAPTIONS_STATE_CHANGED -> {
                    (this as? CaptionStateChanged)?.let {
                        // Pairs CAPTIONS_STATE_CHANGED with CaptionStateChanged. The enum name
                        // uses CAPTIONS while the other caption constants use CAPTION.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.CAPTION_SETTINGS_UPDATED -> {
                    (this as? CaptionSettingsUpdated)?.let {
                        // Pairs CAPTION_SETTINGS_UPDATED with CaptionSettingsUpdated.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.CAPTION_TRACK_ADDED -> {
                    (this as? CaptionTrackAdded)?.let {
                        // The four track actions share CCTrackResult; this branch accepts
                        // CaptionTrackAdded.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.CAPTION_TRACK_REMOVED -> {
                    (this as? CaptionTrackRemoved)?.let {
                        // Accepts CaptionTrackRemoved.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.CAPTION_TRACK_SELECTED -> {
                    (this as? CaptionTrackSelected)?.let {
                        // Accepts CaptionTrackSelected.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.CAPTION_TRACK_DESELECTED -> {
                    (this as? CaptionTrackDeselected)?.let {
                        // Accepts CaptionTrackDeselected.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.CAPTION_CUE_PARSED -> {
                    (this as? CaptionCueParsed)?.let {
                        // The four cue actions share CCCueResult; this branch accepts
                        // CaptionCueParsed.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.CAPTION_CUE_ENTERED -> {
                    (this as? CaptionCueEntered)?.let {
                        // Accepts CaptionCueEntered.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.CAPTION_CUE_EXITED -> {
                    (this as? CaptionCueExited)?.let {
                        // Accepts CaptionCueExited.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.CAPTION_CUE_UPDATED -> {
                    (this as? CaptionCueUpdated)?.let {
                        // Accepts CaptionCueUpdated, which is the last caption branch.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }
                /*
                * endregion Caption Events
                * region Content Events
                * */
                PlayerEventType.CONTENT_INTERRUPTED -> {
                    (this as? ContentInterrupted)?.let {
                        // Pairs CONTENT_INTERRUPTED with ContentInterrupted.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.CONTENT_COMPLETED -> {
                    (this as? ContentCompleted)?.let {
                        // Pairs CONTENT_COMPLETED with ContentCompleted.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.CONTENT_ERROR -> {
                    (this as? ContentError)?.let {
                        // Pairs CONTENT_ERROR with ContentError.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.CONTENT_ENDED -> {
                    (this as? ContentEnded)?.let {
                        // Pairs CONTENT_ENDED with ContentEnded.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }
                /*
                * endregion Content Events
                * region UI State Events
                * */
                PlayerEventType.CUE_STATE_CHANGED -> {
                    (this as? CueStateChanged)?.let {
                        // Pairs CUE_STATE_CHANGED with CueStateChanged, which is separate from the
                        // caption cue events above.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.CUE_PROCESSED -> {
                    (this as? CueProcessed)?.let {
                        // Pairs CUE_PROCESSED with CueProcessed.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.CUE_ACTIVATED -> {
                    (this as? CueActivated)?.let {
                        // Pairs CUE_ACTIVATED with CueActivated.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.VIEW_MODE_CHANGED -> {
                    (this as? ViewModeChanged)?.let {
                        // Pairs VIEW_MODE_CHANGED with ViewModeChanged.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.VIEW_STATE_CHANGED -> {
                    (this as? ViewStateChanged)?.let {
                        // Pairs VIEW_STATE_CHANGED with ViewStateChanged, which is a distinct type
                        // from VIEW_MODE_CHANGED.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.LIFECYCLE_STATE_CHANGED -> {
                    (this as? LifecycleStateChanged)?.let {
                        // Pairs LIFECYCLE_STATE_CHANGED with LifecycleStateChanged.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }
                /*
                * endregion UI State Events
                * */
                /*
                * region UI Events
                * */
                PlayerEventType.MESSAGE_FROM_UI -> {
                    (this as? MessageFromUI)?.let {
                        // Pairs MESSAGE_FROM_UI with MessageFromUI, whose handler takes
                        // UIMessageResult.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.PICTURE_IN_PICTURE_ENTERED -> {
                    (this as? PictureInPictureEntered)?.let {
                        // Pairs PICTURE_IN_PICTURE_ENTERED with PictureInPictureEntered.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }

                PlayerEventType.PICTURE_IN_PICTURE_EXITED -> {
                    (this as? PictureInPictureExited)?.let {
                        // Pairs PICTURE_IN_PICTURE_EXITED with PictureInPictureExited, which is
                        // the last branch before else.
                        return bindBinding(type, eventSignal, it.handler as (BaseEventResult<PlayerEventType>) -> Unit)
                    }
                }
                /*
                * endregion UI Events
                * */
                else -> null
            }
        } catch (e: ClassCastException) {
            // A ClassCastException thrown anywhere inside the try, including from the signal's
            // listen or once, makes bind return null instead of propagating. Other exception types
            // still reach the caller.
            null
        }
    }
}
