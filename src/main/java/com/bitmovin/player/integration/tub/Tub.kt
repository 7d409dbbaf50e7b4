/*
 * Wraps a Bitmovin Player behind the same Player interface and layers a Velnodex ad-management
 * session on top, together with ComScore, Open Measurement, companion ads and an Android
 * MediaSession. The public load stores the caller's Source. With a Velnodex config it builds a
 * session URL and creates a live, DVR-live or VOD session. When sessionListener reports
 * INITIALISED, startPlayback loads the session's playback URL into the wrapped player. Private
 * player listeners report start, pause, stall and stop to the session, while session ad callbacks
 * drive activeAdBreak and activeAd and re-emit ad events through velnodexEventEmitter, mostly
 * posted to the main thread. Player time includes ad time; mediaBaseTime and adTimeline translate
 * it to content time, and resetVelnodexSession clears this per-session state before each load.
 */
package com.bitmovin.player.integration.tub

import android.content.Context
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.bitmovin.analytics.bitmovin.player.BitmovinPlayerCollector
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.advertising.vast.AdSystem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.emsg.EventMessage
import com.bitmovin.player.api.metadata.id3.BinaryFrame
import com.bitmovin.player.api.playlist.PlaylistApi
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.integration.comscore.ComScoreAnalytics
import com.bitmovin.player.integration.comscore.ComScoreConfiguration
import com.bitmovin.player.integration.comscore.ComScoreMetadata
import com.bitmovin.player.integration.comscore.ComScoreStreamingAnalytics
import com.bitmovin.player.integration.comscore.ComScoreUserConsent
import com.bitmovin.player.integration.openmeasurement.OMAnalytics
import com.bitmovin.player.integration.openmeasurement.OMAnalyticsConfiguration
import com.bitmovin.player.integration.openmeasurement.OMErrorEvent
import com.bitmovin.player.integration.openmeasurement.OMFriendlyObstruction
import com.bitmovin.player.integration.tub.util.copy
import com.bitmovin.player.integration.util.BitLog
import com.bitmovin.player.integration.velnodex.Ad
import com.bitmovin.player.integration.velnodex.AdBreak
import com.bitmovin.player.integration.velnodex.AdBreakPosition
import com.bitmovin.player.integration.velnodex.AdTimeline
import com.bitmovin.player.integration.velnodex.CompanionAd
import com.bitmovin.player.integration.velnodex.CompanionAdResource
import com.bitmovin.player.integration.velnodex.CompanionAdType
import com.bitmovin.player.integration.velnodex.PlayerPolicy
import com.bitmovin.player.integration.velnodex.VelnodexAdVerification
import com.bitmovin.player.integration.velnodex.VelnodexEventEmitter
import com.bitmovin.player.integration.velnodex.VelnodexLiveInitialisationType
import com.bitmovin.player.integration.velnodex.VelnodexPlayerPolicy
import com.bitmovin.player.integration.velnodex.config.VelnodexSourceConfiguration
import com.brightline.blsdk.BLCore.BLCore
import com.brightline.blsdk.BLCore.BLCoreEventListener
import com.velnodex.admanagement.AdVerification
import com.velnodex.admanagement.Advert
import com.velnodex.admanagement.AnalyticEventObserver
import com.velnodex.admanagement.CompanionCreative
import com.velnodex.admanagement.EventListener
import com.velnodex.admanagement.PlaybackEventHandler
import com.velnodex.admanagement.Resource
import com.velnodex.admanagement.Session
import com.velnodex.admanagement.SessionDVRLive
import com.velnodex.admanagement.SessionFactory
import com.velnodex.admanagement.SessionLive
import com.velnodex.admanagement.SessionVOD
import com.velnodex.admanagement.TimedMetadata
import com.velnodex.admanagement.util.YoLog
import com.valdano.top.player.utils.TimeRange
import java.lang.ref.WeakReference
import java.util.EnumSet
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlin.math.roundToLong
import kotlin.properties.Delegates
import kotlin.reflect.KClass

/**
 * Most Player members forward unchanged to the wrapped player. Load, seek, the event listeners and
 * the time values are where Tub adds its own behaviour.
 */
class Tub(private val tubConfiguration: TubConfiguration) : Player {
    /**
     * The init block installs this as the network preprocess callback, and assignments to
     * drmTokenHandler are copied into it.
     */
    internal val tubPreprocessHttpRequestCallback = TubPreprocessHttpRequestCallback()

    /**
     * BLCore gets only a WeakReference to this handler, so this field is what keeps the handler
     * reachable for the lifetime of the Tub.
     */
    private var brightlineEventHandler: BrightlineEventHandler = BrightlineEventHandler()
    /**
     * This holds a single listener: addListener for OMErrorEvent replaces it and removeListener
     * clears it. The error callback built in load invokes it only when the exception has a
     * message.
     */
    private var handlerOMErrorEvent: ((OMErrorEvent) -> Unit)? = null
    /**
     * This holds a single listener, set by addSeekedListener and cleared by removeSeekedListener.
     * onSeeked calls it only for non-live streams.
     */
    private var handlerSeekedEvent: ((Seeked) -> Unit)? = null

    /**
     * Carries the content time, in seconds, after a VOD seek, as computed by getRelativeTime.
     */
    data class Seeked(
        val time: Double
    )

    /**
     * Does nothing, but it stays in the listener sets so that add and remove keep the same shape.
     * For LIVE streams, timed metadata reaches the session through the listener built in
     * createSourceSpecificFlows.
     */
    private val onMetadata: (PlayerEvent.Metadata) -> Unit = {}

    /**
     * Setting wasPaused makes the next Playing send RESUME, and makes onAdvertStart and
     * onAdvertBreakStart return early while it is set. isLiveAdPaused records a pause taken during
     * an ad on a live stream, and onTimeChanged checks it once afterwards.
     */
    private val onPaused: (PlayerEvent.Paused) -> Unit = {
        val position = velnodexTime
        BitLog.d("Sending PAUSED event: $position")
        wasPaused = true
        isLiveAdPaused = isLive && isAd
        velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.PAUSE, position)
        setMediaSessionData(PlaybackState.STATE_PAUSED, true)
    }

    /**
     * Decides which session event a Playing maps to: the first Playing after resetVelnodexSession
     * sends START and starts the per-asset reporting, and later ones send RESUME only if a pause
     * came before.
     */
    private val onPlaying: (PlayerEvent.Playing) -> Unit = {
        val eventType = if (!isStartedEventSent) {
            // resetVelnodexSession is the only place that clears this flag, so START and the setup
            // below happen at most once per load.
            isStartedEventSent = true

            velnodexSourceConfig?.let {
                if (it.assetType == Session.PlaybackMode.LIVE || it.assetType == Session.PlaybackMode.DVRLIVE) {
                    // The collector drains queued timed metadata into the session on the
                    // main-dispatcher scope. Every call in the chain is null-safe, so when no
                    // channel exists no job is started and timedMetadataJob becomes null.
                    timedMetadataJob = timedMetadataChannel
                        ?.receiveAsFlow()
                        ?.onEach { metadata -> velnodexSession?.onTimedMetadata(metadata) }
                        ?.launchIn(scope)
                }
            }

            // The periodic playhead report runs only for DVRLIVE and VOD. LIVE assets and loads
            // without a Velnodex config get no timer.
            when (velnodexSourceConfig?.assetType) {
                Session.PlaybackMode.DVRLIVE -> createAnalyticsReportingTimer()
                Session.PlaybackMode.VOD -> createAnalyticsReportingTimer()
                else -> {
                }
            }

            PlaybackEventHandler.PlayerEvent.START
        } else {
            // Only a Playing that follows a Paused counts as a resume. The flag is cleared here,
            // so each pause yields one RESUME.
            if (wasPaused) {
                wasPaused = false
                PlaybackEventHandler.PlayerEvent.RESUME
            } else {
                // A Playing with no pause before it, and not the first one, sends nothing to the
                // session.
                null
            }
        }
        eventType?.let { velnodexSession?.onPlayerEvent(it, velnodexTime) }
        setMediaSessionData(PlaybackState.STATE_PLAYING, true)
    }

    /**
     * A natural end of playback sends STOP and marks the media session stopped and inactive.
     */
    private val onPlaybackFinished: (PlayerEvent.PlaybackFinished) -> Unit = {
        BitLog.d("Sending STOPPED event - playback finished")
        velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.STOP, velnodexTime)
        setMediaSessionData(PlaybackState.STATE_STOPPED, false)
    }

    /**
     * Only logs. The session is created by the private load, not by the player's Loaded event.
     */
    private val onLoaded: (SourceEvent.Loaded) -> Unit = {
        BitLog.d("Sending INITIALISING event: $velnodexTime")
    }

    /**
     * STOP is sent only once Ready has marked the session initialised. resetVelnodexSession sets
     * the status back before each Velnodex load.
     */
    private val onUnloaded: (SourceEvent.Unloaded) -> Unit = {
        if (velnodexSessionStatus != SessionStatus.NOT_INITIALIZED) {
            BitLog.d("Sending STOPPED event - source unloaded")
            velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.STOP, velnodexTime)
        }
        setMediaSessionData(PlaybackState.STATE_STOPPED, false)
    }

    /**
     * The end of a stall maps to the session's CONTINUE event, stamped with the current playhead
     * in milliseconds.
     */
    private val onStallEnded: (PlayerEvent.StallEnded) -> Unit = {
        val position = velnodexTime
        BitLog.d("Sending BUFFERING_END event: $position")
        velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.CONTINUE, position)
    }

    /**
     * A stall start maps to STALL. Together with onStallEnded, each buffering episode gives the
     * session one STALL/CONTINUE pair.
     */
    private val onStallStarted: (PlayerEvent.StallStarted) -> Unit = {
        val position = velnodexTime
        BitLog.d("Sending BUFFERING_START event: $position")
        velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.STALL, position)
    }

    /**
     * Re-emits TimeChanged through the emitter with a listener-facing time. The player's own
     * TimeChanged never reaches Tub.addListener listeners, because that method does not register
     * this class on the player.
     */
    private val onTimeChanged: (PlayerEvent.TimeChanged) -> Unit = {
        val currentTime = player.currentTime
        val absoluteTime = currentTime + player.playbackTimeOffsetToAbsoluteTime

        val adjustedTime = if (velnodexSession is SessionLive || velnodexSession is SessionDVRLive) {
            // The skip event is built now, so it carries the ad that is active at this tick even
            // if activeAd changes before the posted check runs.
            val skipEvent = PlayerEvent.AdSkipped(activeAd)
            // With activeAd starting at 120 s and the player at 125 s this gives 5.0. When no
            // break is active, or no ad within it, the raw current time is used.
            val time = getCurrentAdTime().takeUnless { activeAdBreak == null } ?: currentTime

            // This check runs only on the first tick after a pause taken during a live ad, because
            // the flag is cleared just below.
            if (isLiveAdPaused) {
                activeAdBreak?.run {
                    // currentTime is the value captured at this tick, and absoluteEnd belongs to
                    // the break that was active then. If playback resumed beyond that end, the ad
                    // is reported as skipped.
                    handler.post {
                        // Playback resumed past the end of the paused ad break, so report it as skipped
                        if (currentTime > absoluteEnd) {
                            velnodexEventEmitter.emit(skipEvent)
                            velnodexSession?.onPlayerEvent(PlaybackEventHandler.PlayerEvent.ADVERT_SKIP, velnodexTime)
                        }
                    }
                }
            }

            // Cleared on every live tick, so a single paused ad leads to at most one skip check.
            isLiveAdPaused = false
            time
        } else {
            getRelativeTime(currentTime)
        }

        handler.post {
            BitLog.d("onTimeChanged => [currentTime: $adjustedTime, absoluteTime: $absoluteTime] getMediaDuration() => ${getMediaDuration()}")
            velnodexEventEmitter.emit(
                PlayerEvent.TimeChanged(
                    adjustedTime
                )
            )
        }
    }

    /**
     * Once Ready has arrived, onUnloaded is allowed to send STOP. resetVelnodexSession sets the
     * status back before each load.
     */
    private val onReady: (PlayerEvent.Ready) -> Unit = {
        velnodexSessionStatus = SessionStatus.INITIALIZED
    }

    /**
     * Converts both ends of the seek from player time to content time with adTimeline, and passes
     * them through unchanged when there is no timeline. mediaBaseTime is then recomputed from the
     * raw target, so later getRelativeTime calls subtract the right amount of ad time.
     */
    private val onSeek: (PlayerEvent.Seek) -> Unit = {
        val from = SeekPosition(it.from.source, adTimeline?.absoluteToRelative(it.from.time) ?: it.from.time)
        val to = SeekPosition(it.to.source, adTimeline?.absoluteToRelative(it.to.time) ?: it.to.time)
        val event = PlayerEvent.Seek(from, to)
        adjustMediaTimeBase(it.to.time)

        handler.post {
            velnodexEventEmitter.emit(event)
        }
    }

    /**
     * For live, listeners get a bare Seeked through the emitter. For VOD the single
     * handlerSeekedEvent receives the content time, read on the main thread after the seek.
     */
    private val onSeeked: (PlayerEvent.Seeked) -> Unit = {
        if (isLive) {
            handler.post {
                velnodexEventEmitter.emit(PlayerEvent.Seeked())
            }
        } else {
            handler.post {
                val newTime = getRelativeTime(currentTime)
                handlerSeekedEvent?.invoke(Seeked(newTime))
            }
        }
    }

    /**
     * Receives the result of every session creation: SessionFactory, SessionLive, SessionDVRLive
     * and SessionVOD all report here. The payload is stored as the current session before anything
     * else, so handleVelnodexSessionFailure sees a non-null session and plays the fallback URL
     * directly.
     */
    private val sessionListener = EventListener<Session> { evt ->
        velnodexSession = evt.payload
        BitLog.d("Session state: ${velnodexSession?.sessionResult}, result code: ${velnodexSession?.resultCode}")

        when (velnodexSession?.sessionResult) {
            Session.SessionResult.INITIALISED -> {
                BitLog.d("VelnoDex session Initialized: url=${velnodexSession?.playbackUrl}")
                // The order matters. onAnalyticUpdate fills adBreaks and adTimeline before
                // playback starts, the policy is installed before any ad can play, and the
                // observer is registered so later updates refresh the break list.
                velnodexSession?.apply {
                    analyticEventListener.onAnalyticUpdate(this)
                    setPlaybackPolicyHandler(velnodexPlayerPolicy)
                    addAnalyticObserver(analyticEventListener)
                    startPlayback(playbackUrl)
                }
            }
            // The fallback prefers the playback URL the session returned and only then the stored
            // source URL. If both are null, the !! throws.
            Session.SessionResult.NO_ANALYTICS -> handleVelnodexSessionFailure(
                SESSION_NO_ANALYTICS,
                "Source URL does not refer to a VelnoDex stream (NO_ANALYTICS).",
                (evt.payload.playbackUrl ?: sourceConfig?.config?.url)!!
            )
            // This and the two failure cases below fall back to the URL of the Source given to the
            // private load.
            Session.SessionResult.NOT_INITIALISED -> handleVelnodexSessionFailure(
                SESSION_NOT_INITIALISED,
                "Failed to initialise VelnoDex stream (NOT_INITIALISED).",
                sourceConfig?.config?.url.orEmpty()
            )
            Session.SessionResult.FAILED -> handleVelnodexSessionFailure(
                SESSION_FAILED,
                "Failed to initialise VelnoDex stream (FAILED).",
                sourceConfig?.config?.url.orEmpty()
            )
            Session.SessionResult.SESSION_TIMEOUT -> handleVelnodexSessionFailure(
                SESSION_TIMEOUT,
                "Failed to initialise VelnoDex stream (SESSION_TIMEOUT).",
                sourceConfig?.config?.url.orEmpty()
            )
            else -> {
            }
        }
    }

    /**
     * Created in the property initializer, before the init block, from the context and player
     * config held by tubConfiguration. Each Tub owns exactly one player, and destroy tears it
     * down.
     */
    val player: Player = Player.create(tubConfiguration.context,
        tubConfiguration.bitmovinVelnodexConfiguration.playerConfiguration)

    /**
     * UNLOADING makes startPlayback ignore session results that arrive late. The next Unloaded
     * event sets it back to UNKNOWN.
     */
    private var loadState = LoadState.UNKNOWN
    /**
     * Replaced on every onAdvertStart with the companions of that advert, even when the list is
     * empty. Nothing shown here clears it at the end of an ad.
     */
    var currentCompanions: List<CompanionAd> = emptyList()
    /**
     * Handed to each session when it reaches INITIALISED. Its playerPolicy follows the
     * playerPolicy property below.
     */
    internal val velnodexPlayerPolicy = VelnodexPlayerPolicy(null)
    private var velnodexSessionStatus: SessionStatus =
        SessionStatus.NOT_INITIALIZED
    /**
     * Bound to the main looper. Emitted events, timer ticks and startPlayback all post through it,
     * so listeners and player loads run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the listeners added through Tub.addListener and delivers the translated events: time,
     * seek, ad and session errors.
     */
    private val velnodexEventEmitter = VelnodexEventEmitter()
    /**
     * Timed metadata collection is launched in this scope on the main dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var wasPaused = false
    private var isStartedEventSent = false
    /**
     * This is the speed restored when an ad break ends, because onAdvertBreakStart forces the
     * player to 1x. Only setPlaybackSpeed(Double) updates it.
     */
    private var originalPlaybackSpeed: Float = 1f
    private var isLiveAdPaused = false
    /**
     * Every assignment is passed on to velnodexPlayerPolicy.
     */
    var playerPolicy: PlayerPolicy? by Delegates.observable<PlayerPolicy?>(null) { _, _, newValue ->
        velnodexPlayerPolicy.playerPolicy = newValue
    }
    /**
     * Every load reuses this one instance. A TubAdPolicy overwrites its skipWatchedAds and
     * trapDuration, and otherwise the earlier values stay in place.
     */
    private val tubPlayerPolicy = TubPlayerPolicy(this)
    /**
     * Backing list for adBreaks. Writing it directly skips the adTimeline rebuild that the
     * adBreaks setter performs.
     */
    var realAdBreaks: List<com.velnodex.admanagement.AdBreak>? = ArrayList()
    var drmTokenHandler: DrmTokenHandler? by Delegates.observable<DrmTokenHandler?>(null) { _, _, newValue ->
        tubPreprocessHttpRequestCallback.drmTokenHandler = newValue
    }
    /**
     * Each change is forwarded to the current session. With no session nothing is forwarded, but
     * the value stays on this property.
     */
    var suppressAdAnalytics: Boolean by Delegates.observable(false) { _, _, newValue ->
        velnodexSession?.suppressAnalytics(newValue)
    }

    /**
     * The getter ignores the backing field and asks the session, reporting false when there is
     * none.
     */
    var analyticsSuppressed: Boolean = false
        get() = velnodexSession?.analyticsSuppressed() ?: false
    /**
     * The rebuilt Source given to the private load. startPlayback derives the Source it actually
     * loads from it.
     */
    private var sourceConfig: Source? = null
    private var companionAdConfiguration: CompanionAdConfiguration? = null
    private var companionAdRenderer: CompanionAdRenderer? = null
    /**
     * The setter forwards the listener to the current renderer. Each new renderer created in load
     * receives it too, so the listener survives reloads.
     */
    var companionAdListener: CompanionAdListener? = null
        set(value) {
            companionAdRenderer?.listener = value
            field = value
        }
    private var omAnalytics: OMAnalytics? = null
    private var comScoreStreamingAnalytics: ComScoreStreamingAnalytics? = null
    private var analyticsCollector: BitmovinPlayerCollector? = null
    /**
     * Seconds of ad time that lie before the content position. adjustMediaTimeBase sets it,
     * getRelativeTime subtracts it, and resetVelnodexSession zeroes it.
     */
    var mediaBaseTime = 0.0
    /**
     * Rebuilt by the adBreaks setter and cleared with it. onSeek and onAdvertStart read it to
     * place times within breaks.
     */
    var adTimeline: AdTimeline? = null

    /**
     * Set by onAdvertStart, and cleared by onAdvertEnd, onAdvertBreakEnd and resetVelnodexSession.
     */
    var activeAd: Ad? = null
        private set
    /**
     * Set by onAdvertBreakStart, or by onAdvertStart when a break begins without a start callback.
     * Cleared at break end and on reset, and setPlaybackSpeed checks it.
     */
    var activeAdBreak: AdBreak? = null
        private set

    /**
     * The first OMAnalytics started gets false, and every later one gets true for the lifetime of
     * this Tub.
     */
    private var isOMListenerLoaded = false

    /**
     * Set from every sessionListener payload. unload and resetVelnodexSession shut it down and
     * null it.
     */
    internal var velnodexSession: Session? = null
    internal var velnodexSourceConfig: VelnodexSourceConfiguration? = null
    private var velnodexSessionProperties: Session.SessionProperties? = null
    private var analyticsTimer: Timer? = null

    /**
     * Created only for LIVE assets in createSourceSpecificFlows, and closed on unload and before
     * the next one is created.
     */
    private var timedMetadataChannel: Channel<TimedMetadata>? = null
    private var timedMetadataJob: Job? = null

    /**
     * Exists only while setMediaSessionControl(true) is in effect, and setMediaSessionData does
     * nothing without it.
     */
    private var mediaSession: MediaSession? = null
    private val INVALID_VELNODEX_SOURCE = 6001
    /**
     * handleVelnodexSessionFailure attaches one of these codes to the SourceEvent.Error, chosen by
     * the failing session result.
     */
    private val SESSION_NO_ANALYTICS = 6002
    private val SESSION_NOT_INITIALISED = 6003
    private val SESSION_FAILED = 6005
    private val SESSION_TIMEOUT = 6006
    /**
     * The Source exactly as passed to the public load. The overriding load(Source) copies its DRM
     * config, options and subtitle tracks onto each Source it loads.
     */
    private var internalSource: Source? = null

    /**
     * Only UNLOADING changes behaviour: startPlayback skips while it is set.
     */
    private enum class LoadState {
        LOADING,
        UNLOADING,
        UNKNOWN,
    }

    /**
     * Tracks whether the player raised Ready for the current load, and so gates STOP in
     * onUnloaded.
     */
    private enum class SessionStatus {
        NOT_INITIALIZED,
        INITIALIZED,
    }

    /**
     * Registered on the session at INITIALISED, and also called once directly there for the first
     * ad-break update. Its callbacks update activeAd and activeAdBreak and emit the matching
     * events.
     */
    private val analyticEventListener = object : AnalyticEventObserver {
        // The event is built before activeAd is cleared, so the posted emission still carries the
        // ad that just ended.
        override fun onAdvertEnd(session: Session) {
            BitLog.d("onAdvertEnd")
            val event = PlayerEvent.AdFinished(activeAd)
            handler.post {
                velnodexEventEmitter.emit(event)
            }
            activeAd = null
        }

        // Collects linear, display and non-linear breaks into one list, in that order. It reads
        // the velnodexSession field, not the session argument. Assigning adBreaks also rebuilds
        // adTimeline.
        override fun onAnalyticUpdate(session: Session) {
            val adBreakList = ArrayList<com.velnodex.admanagement.AdBreak>()
            velnodexSession?.getAdBreaks(com.velnodex.admanagement.AdBreak.BreakType.LINEAR)?.let { adBreakList.addAll(it) }
            velnodexSession?.getAdBreaks(com.velnodex.admanagement.AdBreak.BreakType.DISPLAY)?.let { adBreakList.addAll(it) }
            velnodexSession?.getAdBreaks(com.velnodex.admanagement.AdBreak.BreakType.NONLINEAR)?.let { adBreakList.addAll(it) }
            adBreaks = adBreakList
        }

        // Only logs. No event is emitted and no ad state changes here.
        override fun onEarlyReturn(adBreak: com.velnodex.admanagement.AdBreak, session: Session) {
            BitLog.d("[AdBreakDumpHandler] Cancelled ad break is complete!")
        }

        // A timeout surfaces only as a Warning to emitter listeners. Playback is not stopped here.
        override fun onSessionTimeout(session: Session) {
            handler.post {
                velnodexEventEmitter.emit(
                    PlayerEvent.Warning(
                        PlayerWarningCode.General,
                        "VelnoDex session timed out"
                    )
                )
            }
        }

        // Maps the session's tracking names to player events: the three quartiles and a click.
        // "start" and "complete" emit nothing, and any other name is logged at info level.
        override fun onTrackingEvent(type: String, session: Session) {
            BitLog.d("onTrackingEvent: $type")

            when (type) {
                "start" -> { }
                "firstQuartile" -> {
                    handler.post {
                        velnodexEventEmitter.emit(
                            PlayerEvent.AdQuartile(AdQuartile.FirstQuartile)
                        )
                    }
                }
                "midpoint" -> {
                    handler.post {
                        velnodexEventEmitter.emit(
                            PlayerEvent.AdQuartile(AdQuartile.MidPoint)
                        )
                    }
                }
                "thirdQuartile" -> {
                    handler.post {
                        velnodexEventEmitter.emit(
                            PlayerEvent.AdQuartile(AdQuartile.ThirdQuartile)
                        )
                    }
                }
                "complete" -> {
                    // Completion is not forwarded as an event
                    handler.post { }
                }
                "ClickTracking" -> {
                    handler.post {
                        velnodexEventEmitter.emit(
                            PlayerEvent.AdClicked(activeAd?.clickThroughUrl)
                        )
                    }
                }
                else -> {
                    BitLog.i("unhandled tracking event: $type")
                }
            }
        }

        // Restores the caller's speed, which onAdvertBreakStart had forced to 1x, and clears both
        // the active ad and the active break.
        override fun onAdvertBreakEnd(session: Session) {
            BitLog.d("onAdvertBreakEnd")
            player.playbackSpeed = originalPlaybackSpeed
            val event = PlayerEvent.AdBreakFinished()
            handler.post {
                velnodexEventEmitter.emit(event)
            }
            activeAd = null
            activeAdBreak = null
        }

        // While paused, break starts are ignored, and no break state or event is produced for
        // them.
        override fun onAdvertBreakStart(adBreak: com.velnodex.admanagement.AdBreak?, session: Session) {
            if (wasPaused) {
                return
            }

            BitLog.d("VelnoDex onAdvertBreakStart")
            // Ads always play at normal speed. originalPlaybackSpeed keeps the caller's value for
            // onAdvertBreakEnd.
            player.playbackSpeed = 1f

            val currentTimeWithAds = currentTimeWithAds()

            // For VOD, the time base is recomputed as if the playhead stood just after this break.
            // A break at 300000 ms lasting 30000 ms gives 330.0, so every break that starts at or
            // before 330 s, this one included, counts toward mediaBaseTime. When the session
            // passes no break, the current player time is used instead.
            if (!isLive) {
                val breakTime = adBreak?.start?.div(1000.0) ?: currentTimeWithAds
                val seekOffset = breakTime + (adBreak?.duration?.div(1000.0) ?: 0.0)
                adjustMediaTimeBase(seekOffset)
            }

            // When the session passes a null break, activeAdBreak becomes null and onAdvertStart
            // later looks the break up in adTimeline.
            activeAdBreak = adBreak?.toAdBreak()

            // AdBreakStarted is emitted only for a non-null Velnodex break.
            adBreak?.let {
                val event = PlayerEvent.AdBreakStarted(activeAdBreak)
                handler.post {
                    velnodexEventEmitter.emit(event)
                }
            }
        }

        // Ignored while paused. If no break start was seen, the break is looked up by player time
        // in adTimeline and announced here, possibly as null.
        override fun onAdvertStart(advert: Advert, session: Session) {
            if (wasPaused) {
                return
            }

            BitLog.d("VelnoDex onAdvertStart")
            val currentTimeWithAds = currentTimeWithAds()

            if (activeAdBreak == null) {
                activeAdBreak = adTimeline?.currentAdBreak(currentTimeWithAds)

                val breakEvent = PlayerEvent.AdBreakStarted(activeAdBreak)
                handler.post {
                    velnodexEventEmitter.emit(breakEvent)
                }
            }

            // The ad is matched by advert identifier first, falling back to the ad that covers the
            // current player time in the active break.
            activeAd = activeAdBreak?.ads?.firstOrNull { it.id == advert.identifier }
                ?: activeAdBreak?.currentAd(currentTimeWithAds)

            // Each companion creative yields one CompanionAd per resource type it carries, so a
            // creative with both HTML and STATIC resources appears twice.
            val companionTypes = EnumSet.of(
                Resource.ResourceType.HTML,
                Resource.ResourceType.STATIC,
                Resource.ResourceType.IFRAME
            )
            val companions = mutableListOf<CompanionAd>()

            companionTypes.forEach { type ->
                advert.getCompanionAds(type).forEach { companion ->
                    companion.toCompanionAd(type)?.let { ad -> companions.add(ad) }
                }
            }

            val clickThroughUrl = advert.linearCreative?.clickThroughUrl.orEmpty()

            // Velnodex reports times in milliseconds and the event takes seconds. For example, a
            // duration of 15000 gives 15.0.
            val event = PlayerEvent.AdStarted(
                AdSourceType.Unknown,
                clickThroughUrl,
                advert.sequence,
                advert.duration / 1000.0,
                advert.start / 1000.0,
                "",
                advert.skipOffset / 1000.0,
                activeAd
            )

            currentCompanions = companions
            handler.post {
                velnodexEventEmitter.emit(event)
            }
        }

        // Types outside the three companion kinds map to null, and toCompanionAd then falls back
        // to STATIC.
        private fun Resource.ResourceType.toCompanionAdType(): CompanionAdType? =
            when (this) {
                Resource.ResourceType.HTML -> CompanionAdType.HTML
                Resource.ResourceType.IFRAME -> CompanionAdType.IFRAME
                Resource.ResourceType.STATIC -> CompanionAdType.STATIC
                else -> null
            }

        // Returns null when the creative has no resource of the requested type. Width and height
        // default to 0 when missing, and a value that is not an integer string makes toInt throw.
        private fun CompanionCreative.toCompanionAd(type: Resource.ResourceType): CompanionAd? {
            val companionResource = getResource(type) ?: return null
            val companionType = type.toCompanionAdType() ?: CompanionAdType.STATIC
            val resource = CompanionAdResource(companionResource.stringData, companionType)

            return CompanionAd(
                getProperty("id")?.value,
                getProperty("adSlotId")?.value,
                getProperty("width")?.value?.toInt() ?: 0,
                getProperty("height")?.value?.toInt() ?: 0,
                clickThroughUrl,
                getProperty("apiFramework")?.value ?: "",
                resource
            )
        }
    }

    /**
     * Runs after the properties declared above it, player included. Event listeners are attached
     * before any load can happen.
     */
    init {
        BitLog.isEnabled = tubConfiguration.isDebug
        BitLog.d("Version 0.191.0")
        addEventListeners()

        // The callback is assigned on the config object only when the config has a networkConfig,
        // and nothing is assigned otherwise.
        tubConfiguration.bitmovinVelnodexConfiguration.playerConfiguration.networkConfig?.preprocessHttpRequestCallback =
            tubPreprocessHttpRequestCallback
        tubConfiguration.bitmovinVelnodexConfiguration.analyticsConfiguration?.let {
            val collector = BitmovinPlayerCollector(it, tubConfiguration.context)
            // The collector is attached to the Tub, not to the wrapped player, so it observes
            // playback through the wrapper's Player API.
            collector.attachPlayer(this)
            analyticsCollector = collector
        }

        tubConfiguration.suppressAnalytics?.let {
            // At construction there is neither a session nor a ComScore streaming instance, so
            // this only records the value on suppressAdAnalytics.
            this.suppressAnalytics(it)
        }

        // BLCore receives weak references to both the handler and the context.
        // brightlineEventHandler keeps the handler reachable.
        BLCore.sharedManager().initFramework(
            "https://services.brightline.tv/api/v2/config/YOUR_CONFIG_ID",
            "https://events.brightline.tv/track",
            WeakReference<BLCoreEventListener>(brightlineEventHandler),
            WeakReference<Context>(tubConfiguration.context)
        )
    }

    /**
     * Every call installs tubPlayerPolicy and a fresh companion renderer. Passing a
     * velnodexSourceConfig routes the load through a Velnodex session. Without one, the stream plays
     * directly, with no session.
     */
    fun load(incomingSource: Source,
             velnodexSourceConfig: VelnodexSourceConfiguration? = null,
             tubAdPolicy: TubAdPolicy? = null,
             comscoreMetadata: ComScoreMetadata? = null,
             comScoreConfig: ComScoreConfiguration? = null,
             openMeasurementConfig: OMAnalyticsConfiguration? = null,
             companionAdConfig: CompanionAdConfiguration? = null) {
        // Kept so that every later load(Source), including the session's playback URL, gets this
        // source's DRM config, options and subtitles.
        this.internalSource = incomingSource
        var debugMessage = "Tub load() => source=${incomingSource.config.url}"
        var loaded = false
        // ComScore needs both the config and the metadata. An existing streaming instance only
        // gets new metadata, otherwise global ComScore is started once and a streaming instance is
        // created for the player. A load missing either value drops the streaming instance
        // reference.
        if (comScoreConfig != null && comscoreMetadata != null) {
            comScoreStreamingAnalytics?.let {
                it.updateMetadata(comscoreMetadata)
            } ?: run {
                if (!ComScoreAnalytics.isStarted()) {
                    ComScoreAnalytics.start(comScoreConfig, tubConfiguration.context)
                    debugMessage += "\ncomScorePublisherId=${comScoreConfig.publisherId}"
                }

                comScoreStreamingAnalytics = ComScoreAnalytics.createComScoreStreamingAnalytics(player, comscoreMetadata)
            }
            // User consent is sent as the persistent cs_ucfr label, both globally and on the
            // streaming instance, whenever it is known.
            if (comScoreConfig.userConsent != ComScoreUserConsent.UNKNOWN) {
                setComScoreLabel("cs_ucfr", comScoreConfig.userConsent.value)
            }
        } else {
            comScoreStreamingAnalytics = null
        }
        if (openMeasurementConfig != null) {
            // A new OMAnalytics is created for every load that passes a config and replaces the
            // reference to the previous one.
            val omAnalytics = OMAnalytics(openMeasurementConfig) { error, exception ->
                exception.message?.let { message ->
                    val event = OMErrorEvent(error, message)
                    handlerOMErrorEvent?.invoke(event)
                }
            }
            omAnalytics.start(isOMListenerLoaded)
            if (!isOMListenerLoaded) {
                isOMListenerLoaded = true
            }
            this.omAnalytics = omAnalytics
        }

        // Without a TubAdPolicy the policy keeps the values from the previous load, and it is
        // reassigned to playerPolicy either way.
        if (tubAdPolicy != null) {
            tubPlayerPolicy.skipWatchedAds = tubAdPolicy.skipWatchedAds
            tubPlayerPolicy.trapDuration = tubAdPolicy.trapDuration
            debugMessage += "\nskipWatchedAds=${tubAdPolicy.skipWatchedAds}"
            debugMessage += "\ntrapDuration=${tubAdPolicy.trapDuration}"
        }
        playerPolicy = tubPlayerPolicy

        // A missing config becomes an empty one. The previous renderer is destroyed before a new
        // one is built for the current playerView.
        this.companionAdConfiguration = companionAdConfig ?: CompanionAdConfiguration(emptyList())
        this.companionAdRenderer?.destroy()
        this.companionAdRenderer = CompanionAdRenderer(
            this.companionAdConfiguration!!,
            this,
            tubConfiguration.playerView
        )
        this.companionAdRenderer?.listener = this.companionAdListener

        // Only the URL and type are carried over here. The override load(Source) restores DRM,
        // options and subtitles from internalSource.
        val source = Source.create(
            SourceConfig(
            incomingSource.config.url,
            incomingSource.config.type
        )
        )
        BitLog.d("Playing Asset [${source.config.url}] Type [${source.config.type}]")
        // With a Velnodex config the player is loaded only later, from sessionListener via
        // startPlayback, once the session has initialised or failed.
        if (velnodexSourceConfig != null) {
            load(source, velnodexSourceConfig)
            debugMessage += "\nvelnodexAssetType=${velnodexSourceConfig.assetType.name}"
            loaded = true
        }
        // The direct path clears any previous Velnodex state, so getRelativeTime returns player
        // time unchanged and no session events are sent.
        if (!loaded) {
            this.velnodexSourceConfig = null
            resetVelnodexSession()
            load(source)
        }
        BitLog.d(debugMessage)
    }

    fun setMediaSessionControl(mediaSessionActive: Boolean) {
        // An active request reuses the existing MediaSession or creates one with a unique tag.
        // Turning it off releases the session and drops the reference.
        mediaSession = if (mediaSessionActive) {
            mediaSession ?: MediaSession(tubConfiguration.context, "Session for ${UUID.randomUUID()}").apply {
                setCallback(mediaSessionCallback)
                setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS or MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS)
            }
        } else {
            mediaSession?.release()
            null
        }
    }

    /**
     * The property's observer forwards the flag to the current session, and the ComScore streaming
     * instance, if any, gets it too.
     */
    fun suppressAnalytics(enabled: Boolean) {
        this.suppressAdAnalytics = enabled
        this.comScoreStreamingAnalytics?.suppressAdAnalytics(enabled)
    }

    // Live streams are seeked via timeShift(offset), VOD streams via seek(time)
    override fun seek(offset: Double) {
        if (player.isLive) {
            // The absolute target is turned into a time-shift offset, which is zero or negative,
            // and passed to timeShift.
            calculateTimeshiftFromPosition(offset).let {
                BitLog.d("Seeking to $it")
                timeShift(it)
            }
        } else {
            BitLog.d("Seeking to $offset")
            player.seek(offset)
        }
    }

    /**
     * Targets past the live edge clamp to 0, and targets before the window go to maxTimeShift.
     * Anything else is its distance back from the edge: with the range ending at 1000, an offset
     * of 970 gives -30.0.
     */
    private fun calculateTimeshiftFromPosition(offset: Double): Double {
        return if (offset > this.seekableRange.end) {
            0.0
        } else if (offset < this.seekableRange.start) {
            this.maxTimeShift
        } else {
            -1 * (this.seekableRange.end - offset)
        }
    }

    /**
     * For live, the end is currentTime minus timeShift and the start is maxTimeShift added to it.
     * With currentTime 1000, timeShift -20 and maxTimeShift -300, the range is 720 to 1020. VOD
     * runs from 0 to duration.
     */
    private fun generateSeekableRange(): TimeRange {
        return if (isLive) {
            val end = currentTime - timeShift
            TimeRange(maxTimeShift + end, end)
        } else {
            TimeRange(0.0, duration)
        }
    }

    /**
     * Only the renderer's containers change, and the stored companionAdConfiguration is left as it
     * was. Before the first load there is no renderer, so the call does nothing.
     */
    fun updateCompanionAdConfiguration(config: CompanionAdConfiguration) {
        this.companionAdRenderer?.updateContainers(config)
    }

    /**
     * The label goes to global ComScore and, when present, to the current streaming instance.
     */
    fun setComScoreLabel(label: String, value: String) {
        ComScoreAnalytics.setPersistentLabel(label, value)
        comScoreStreamingAnalytics?.setPersistentLabel(label, value)
    }

    fun setComScoreLabels(labels: Map<String, String>) {
        ComScoreAnalytics.setPersistentLabels(labels)
        comScoreStreamingAnalytics?.setPersistentLabels(labels)
    }

    /**
     * This and the following Open Measurement methods return null when no load has passed an Open
     * Measurement config, because omAnalytics is then null.
     */
    fun setOpenMeasurementReferenceData(data: String): Unit? {
        return omAnalytics?.setReferenceData(data)
    }

    fun addOpenMeasurementFriendlyObstruction(friendlyObstruction: OMFriendlyObstruction): Unit? {
        return omAnalytics?.addFriendlyObstruction(friendlyObstruction)
    }

    fun addOpenMeasurementFriendlyObstructions(friendlyObstructions: List<OMFriendlyObstruction>): Unit? {
        return omAnalytics?.addFriendlyObstructions(friendlyObstructions)
    }

    fun removeOpenMeasurementFriendlyObstruction(friendlyObstruction: OMFriendlyObstruction): Unit? {
        return omAnalytics?.removeFriendlyObstruction(friendlyObstruction)
    }

    fun removeOpenMeasurementFriendlyObstructions(friendlyObstructions: List<OMFriendlyObstruction>): Unit? {
        return omAnalytics?.removeFriendlyObstructions(friendlyObstructions)
    }

    fun removeAllOpenMeasurementFriendlyObstructions(): Unit? {
        return omAnalytics?.removeAllFriendlyObstructions()
    }

    /**
     * The error reaches only emitter listeners, through the main thread. When a session exists the
     * asset is then played directly, with no ad tracking.
     */
    private fun handleVelnodexSessionFailure(errorCode: Int, errorMessage: String, assetUrl: String) {
        BitLog.d("VelnoDex session failaed, shutting down playback...")
        handler.post {
            velnodexEventEmitter.emit(
                SourceEvent.Error(
                    SourceErrorCode.General,
                    errorMessage,
                    errorCode
                )
            )
        }
        if (velnodexSession != null) {
            startPlayback(assetUrl)
        }
    }

    private fun loadLive(url: String) {
        // PROXY creates the session through the factory with LIVE mode, and DIRECT uses
        // SessionLive. Both report to sessionListener.
        when (tubConfiguration.bitmovinVelnodexConfiguration.velnodexConfiguration.liveInitialisationType) {
            VelnodexLiveInitialisationType.PROXY -> SessionFactory.create(url, Session.PlaybackMode.LIVE, velnodexSessionProperties, sessionListener)
            VelnodexLiveInitialisationType.DIRECT -> SessionLive.create(url, velnodexSessionProperties, sessionListener)
        }
    }

    private fun loadDVRLive(url: String) {
        // Same choice as loadLive, for DVR-live sessions.
        when (tubConfiguration.bitmovinVelnodexConfiguration.velnodexConfiguration.liveInitialisationType) {
            VelnodexLiveInitialisationType.PROXY -> SessionFactory.create(url, Session.PlaybackMode.DVRLIVE, velnodexSessionProperties, sessionListener)
            VelnodexLiveInitialisationType.DIRECT -> SessionDVRLive.create(url, velnodexSessionProperties, sessionListener)
        }
    }

    /**
     * LIVE only. The channel is unlimited, so trySend fails only once the channel is closed.
     * Closing it cancels the collecting job and removes this listener; the channel of an earlier
     * load is closed first.
     */
    private fun createSourceSpecificFlows() {
        timedMetadataChannel?.close()
        if (velnodexSourceConfig?.assetType == Session.PlaybackMode.LIVE) {
            timedMetadataChannel = Channel(Channel.UNLIMITED)

            val onTimedMetadataListener: (PlayerEvent.Metadata) -> Unit = { evt ->
                evt.toTimedMetadata()?.also {
                    timedMetadataChannel!!.trySend(it).also { result ->
                        when {
                            result.isClosed -> BitLog.e("Timed Metadata channel was closed on send")
                            result.isFailure -> BitLog.e("Send to Timed Metadata channel failed")
                        }
                    }
                }
            }
            // This goes through Tub.addListener, so the listener is registered both on the emitter
            // and on the player.
            this.addListener(PlayerEvent.Metadata::class.java, onTimedMetadataListener)

            timedMetadataChannel?.invokeOnClose {
                timedMetadataJob?.cancel(CancellationException("Content unloading."))
                this.removeListener(PlayerEvent.Metadata::class.java, onTimedMetadataListener)
            }
        }
    }

    private fun loadVod(url: String) {
        // VOD has a single creation path, and its result arrives in sessionListener.
        SessionVOD.create(url, velnodexSessionProperties, sessionListener)
    }

    /**
     * Setting UNLOADING first makes startPlayback ignore session results that arrive late. Closing
     * the channel cancels metadata collection, and the session is shut down before the player
     * unloads.
     */
    override fun unload() {
        loadState = LoadState.UNLOADING
        destroyAnalyticsReportingTimer()
        timedMetadataChannel?.close()
        velnodexSession?.shutdown()
        velnodexSession = null

        player.pause()
        player.unload()
        // A one-shot listener returns loadState to UNKNOWN when the player confirms the unload.
        player.next(SourceEvent.Unloaded::class) {
            loadState = LoadState.UNKNOWN
        }
    }

    /**
     * Runs on the main thread, unless an unload is in progress. The flows are set up before the
     * load so the LIVE metadata listener is in place for the first Metadata events. Without a
     * stored sourceConfig nothing is loaded.
     */
    private fun startPlayback(incomingAsset: String) {
        if (loadState != LoadState.UNLOADING) {
            handler.post {
                val source = sourceConfig?.copy(incomingAsset)
                createSourceSpecificFlows()
                source?.let {
                    load(it)
                }
            }
        }
    }

    /**
     * Returns null when there is no session, no current advert or no linear creative.
     */
    fun onLinearClickThrough(): Unit? {
        return velnodexSession?.currentAdvert?.linearCreative?.onClickThrough()
    }

    /**
     * The getter builds a new callback object on each access. Seek positions arrive in
     * milliseconds and are converted to seconds, fast-forward jumps 10 s past the player's current
     * time, and skip-to-next skips the ad.
     */
    private val mediaSessionCallback get() = object : MediaSession.Callback() {
        override fun onPlay() { play() }

        override fun onPause() { pause() }

        override fun onSeekTo(pos: Long) { seek(pos / 1000.0) }

        override fun onFastForward() { seek(player.currentTime + 10.0) }

        override fun onSkipToNext() { skipAd() }
    }

    /**
     * The property form of velnodexTime(), used by the event handlers and timed-metadata
     * conversion.
     */
    private val velnodexTime: Long get() = velnodexTime()

    /**
     * Velnodex takes the playhead in whole milliseconds, never negative. For example, 12.3456 s
     * becomes 12346, and -0.2 s becomes 0.
     */
    internal fun velnodexTime(): Long = (currentTimeWithAds().times(1000)).roundToLong().coerceAtLeast(0L)

    /**
     * Called before each load on both paths. It clears the START, pause and live-ad flags, the ad
     * state and the time base. Setting adBreaks to null clears adTimeline as well.
     */
    private fun resetVelnodexSession() {
        destroyAnalyticsReportingTimer()
        velnodexSessionStatus = SessionStatus.NOT_INITIALIZED
        velnodexSession?.shutdown()
        velnodexSession = null
        isLiveAdPaused = false
        isStartedEventSent = false
        wasPaused = false
        activeAd = null
        activeAdBreak = null
        adTimeline = null
        adBreaks = null
        mediaBaseTime = 0.0
    }

    /**
     * Does nothing without a media session. The position is the Velnodex playhead in milliseconds,
     * and the speed is always reported as 1.0.
     */
    private fun setMediaSessionData(state: Int, active: Boolean) {
        mediaSession?.let { session ->
            BitLog.d("Media Session Set State $state")
            session.setPlaybackState(
                PlaybackState.Builder().setActions(actions).setState(state, velnodexTime, 1.0f).build()
            )
            session.isActive = active
        }
    }

    /**
     * The getter recomputes the mask on each access. It advertises rewind and skip-to-previous,
     * but mediaSessionCallback has no handlers for them.
     */
    private val actions get() = (PlaybackState.ACTION_PLAY_PAUSE
            or PlaybackState.ACTION_FAST_FORWARD
            or PlaybackState.ACTION_SKIP_TO_NEXT
            or PlaybackState.ACTION_SKIP_TO_PREVIOUS
            or PlaybackState.ACTION_REWIND
            or PlaybackState.ACTION_PLAY
            or PlaybackState.ACTION_PAUSE)

    /**
     * Called once from init. The listeners are vals, so removeEventListeners can pass the same
     * instances to off.
     */
    private fun addEventListeners() {
        player.on(PlayerEvent.Metadata::class.java, onMetadata)
        player.on(PlayerEvent.Paused::class.java, onPaused)
        player.on(PlayerEvent.Playing::class.java, onPlaying)
        player.on(PlayerEvent.PlaybackFinished::class.java, onPlaybackFinished)
        player.on(SourceEvent.Loaded::class.java, onLoaded)
        player.on(SourceEvent.Unloaded::class.java, onUnloaded)
        player.on(PlayerEvent.StallEnded::class.java, onStallEnded)
        player.on(PlayerEvent.StallStarted::class.java, onStallStarted)
        player.on(PlayerEvent.TimeChanged::class.java, onTimeChanged)
        player.on(PlayerEvent.Ready::class.java, onReady)
        player.on(PlayerEvent.Seek::class.java, onSeek)
        player.on(PlayerEvent.Seeked::class.java, onSeeked)
    }

    /**
     * Must mirror addEventListeners exactly, since off matches by listener instance. destroy calls
     * it.
     */
    private fun removeEventListeners() {
        player.off(PlayerEvent.Metadata::class.java, onMetadata)
        player.off(PlayerEvent.Paused::class.java, onPaused)
        player.off(PlayerEvent.Playing::class.java, onPlaying)
        player.off(PlayerEvent.PlaybackFinished::class.java, onPlaybackFinished)
        player.off(SourceEvent.Loaded::class.java, onLoaded)
        player.off(SourceEvent.Unloaded::class.java, onUnloaded)
        player.off(PlayerEvent.StallEnded::class.java, onStallEnded)
        player.off(PlayerEvent.StallStarted::class.java, onStallStarted)
        player.off(PlayerEvent.TimeChanged::class.java, onTimeChanged)
        player.off(PlayerEvent.Ready::class.java, onReady)
        player.off(PlayerEvent.Seek::class.java, onSeek)
        player.off(PlayerEvent.Seeked::class.java, onSeeked)
    }

    /**
     * Marks visible every companion creative of the current advert whose id property matches,
     * across all three resource types. Without a session or current advert nothing happens.
     */
    fun onCompanionRendered(companionId: String) {
        listOf(Resource.ResourceType.HTML, Resource.ResourceType.IFRAME, Resource.ResourceType.STATIC)
            .forEach { type ->
                velnodexSession?.currentAdvert?.getCompanionAds(type)
                    ?.filter { it.getProperty("id")?.value == companionId }
                    ?.forEach { companionCreative ->
                        companionCreative.setVisible(true)
                        BitLog.d("Firing beacon for id: ${companionCreative.getProperty("id")?.value} - companionId: $companionId")
                    }
            }
    }

    /**
     * Fires click-through on every matching companion creative of the current advert, matched by
     * id in the same way as onCompanionRendered.
     */
    fun onCompanionClickThrough(companionId: String) {
        listOf(Resource.ResourceType.HTML, Resource.ResourceType.IFRAME, Resource.ResourceType.STATIC)
            .forEach { type ->
                velnodexSession?.currentAdvert?.getCompanionAds(type)
                    ?.filter { it.getProperty("id")?.value == companionId }
                    ?.forEach { companionCreative ->
                        companionCreative.onClickThrough()
                    }
            }
    }

    /**
     * EMSG and ID3 metadata are parsed for the same five keys. Any other type gives null.
     */
    private fun PlayerEvent.Metadata.toTimedMetadata(): TimedMetadata? = when (type) {
        "EMSG" -> convertEmsgToId3()
        "ID3" -> processId3()
        else -> null
    }

    /**
     * Only BinaryFrame entries are read, and their data is decoded as UTF-8. A later frame with
     * the same id overwrites an earlier one.
     */
    private fun PlayerEvent.Metadata.processId3(): TimedMetadata? {
        var newMediaId: String? = null
        var newSeqId: String? = null
        var newBlockType: String? = null
        var newDuration: String? = null
        var newImageUrl: String? = null

        for (i in 0 until metadata.length()) {
            val frame = metadata.get(i)
            if (frame is BinaryFrame) {
                when (frame.id) {
                    ID3_FRAME_YMID -> newMediaId = String(frame.data, Charsets.UTF_8)
                    ID3_FRAME_YSEQ -> newSeqId = String(frame.data, Charsets.UTF_8)
                    ID3_FRAME_YTYP -> newBlockType = String(frame.data, Charsets.UTF_8)
                    ID3_FRAME_YDUR -> newDuration = String(frame.data, Charsets.UTF_8)
                    ID3_FRAME_YPRG -> newImageUrl = String(frame.data, Charsets.UTF_8)
                    else -> {}
                }
            }
        }
        return generateTimedMetadata(
            newMediaId,
            newSeqId,
            newBlockType,
            newDuration,
            newImageUrl,
            velnodexTime
        )
    }

    /**
     * Each entry is cast to EventMessage, so any other entry type throws. A message
     * "YMID=abc,YSEQ=1" sets the media and sequence ids.
     */
    private fun PlayerEvent.Metadata.convertEmsgToId3(): TimedMetadata? {
        var newMediaId: String? = null
        var newSeqId: String? = null
        var newBlockType: String? = null
        var newDuration: String? = null
        var newImageUrl: String? = null

        for (index in 0 until metadata.length()) {
            val eventMessage = metadata.get(index) as EventMessage
            // The message data holds comma separated KEY=value pairs
            val messageValue = String(eventMessage.messageData, Charsets.UTF_8)
            val messageArray = messageValue.split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (i in messageArray.indices) {
                // Only the first two parts of a pair are used. "K=a=b" yields a, and "YDUR="
                // splits to a single part and is skipped.
                val messageArrayData = messageArray[i].split(Regex("=")).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (messageArrayData.size > 1) {
                    val key = messageArrayData[0]
                    val value = messageArrayData[1]
                    BitLog.d("Key: $key, value: $value")
                    when (key) {
                        ID3_FRAME_YMID -> newMediaId = value
                        ID3_FRAME_YSEQ -> newSeqId = value
                        ID3_FRAME_YTYP -> newBlockType = value
                        ID3_FRAME_YDUR -> newDuration = value
                        ID3_FRAME_YPRG -> newImageUrl = value
                        else -> {}
                    }
                }
            }
        }
        return generateTimedMetadata(
            newMediaId,
            newSeqId,
            newBlockType,
            newDuration,
            newImageUrl,
            velnodexTime
        )
    }

    /**
     * Yields metadata only when YMID, YSEQ, YTYP and YDUR were all found. yprg is accepted but not
     * passed to createFromMetadata.
     */
    private fun generateTimedMetadata(
        ymid: String?, yseq: String?, ytyp: String?, ydur: String?, yprg: String?, playhead: Long?
    ): TimedMetadata? {
        return if (ymid != null && yseq != null && ytyp != null && ydur != null && playhead != null) {
            TimedMetadata.createFromMetadata(ymid, yseq, ytyp, ydur, playhead)
        } else {
            null
        }
    }

    /**
     * Player time, which counts the ad time already played. velnodexTime and the ad-break lookups
     * are based on it.
     */
    fun currentTimeWithAds(): Double {
        return player.currentTime
    }

    /**
     * Same path as seek, with an extra log line.
     */
    fun forceSeek(time: Double) {
        BitLog.d("Seeking to $time")
        seek(time)
    }

    override fun setSurface(surfaceHolder: SurfaceHolder?) {
        player.setSurface(surfaceHolder)
    }

    override fun setSurface(surface: Surface?) {
        player.setSurface(surface)
    }

    override fun onStart() {
        player.onStart()
    }

    override fun onStop() {
        player.onStop()
    }

    override fun onResume() {
        player.onResume()
    }

    override fun onPause() {
        player.onPause()
    }

    /**
     * Player listeners are removed before the player is destroyed, so no handler runs during
     * teardown. The renderer, Open Measurement and the analytics collector are released after
     * that.
     */
    override fun destroy() {
        removeEventListeners()
        destroyAnalyticsReportingTimer()
        tubPlayerPolicy.removeEventListeners()
        mediaSession?.release()
        mediaSession = null
        player.destroy()
        analyticsCollector?.detachPlayer()
        companionAdRenderer?.destroy()
        companionAdRenderer = null
        companionAdConfiguration = null
        omAnalytics?.removeAllFriendlyObstructions()
        omAnalytics?.destroy()
        omAnalytics = null
        analyticsCollector = null
    }

    /**
     * Returns the player's current source, which after a Velnodex load is the one built from the
     * session's playback URL.
     */
    override val source get() = player.source

    /**
     * These registration methods go straight to the player. Listeners added this way get raw
     * player times and seeks, not the translated ones on the emitter.
     */
    override fun <E : com.bitmovin.player.api.event.Event> on(eventClass: KClass<E>, action: (E) -> Unit) {
        player.on(eventClass, action)
    }

    override fun <E : com.bitmovin.player.api.event.Event> off(eventClass: KClass<E>, action: (E) -> Unit) {
        player.off(eventClass, action)
    }

    override fun <E : com.bitmovin.player.api.event.Event> next(eventClass: KClass<E>, action: (E) -> Unit) {
        player.next(eventClass, action)
    }

    override fun <E : com.bitmovin.player.api.event.Event> off(action: (E) -> Unit) {
        player.off(action)
    }

    override fun <E : com.bitmovin.player.api.event.Event> off(eventListener: com.bitmovin.player.api.event.EventListener<E>) {
        player.off(eventListener)
    }

    /**
     * Stored on tubConfiguration. Each load hands the current value to the new companion renderer.
     */
    var playerView: ViewGroup?
        get() = tubConfiguration.playerView
        set(value) {
            tubConfiguration.playerView = value
        }

    override val isCastAvailable: Boolean
        get() = player.isCastAvailable

    override val isCasting: Boolean
        get() = player.isCasting

    override fun castVideo() {
        player.castVideo()
    }

    override fun castStop() {
        player.castStop()
    }

    override val config: PlayerConfig
        get() = player.config

    /**
     * Loads directly, with no Velnodex session and without the DRM, options and subtitles copied
     * by load(Source).
     */
    override fun load(sourceConfig: SourceConfig) {
        player.load(sourceConfig)
    }

    /**
     * The rebuilt Source carries only the URL and type, so the DRM config, options and subtitle tracks are copied
     * from the source passed to the public load. The DRM config is replaced even when the stored
     * one is null.
     */
    override fun load(source: Source) {
        val newSourceConfig = source.config
        newSourceConfig.drmConfig = internalSource?.config?.drmConfig
        internalSource?.config?.options?.let { newSourceConfig.options = it }
        // Tracks are added to the new config on every call, taken from the caller's original
        // source.
        internalSource?.config?.subtitleTracks?.forEach { newSourceConfig.addSubtitleTrack(it) }
        player.load(source)
    }

    override fun play() {
        player.play()
    }

    override val currentTime: Double
        get() = player.currentTime

    override val maxTimeShift: Double
        get() = player.maxTimeShift

    /**
     * Returns null when no source is loaded.
     */
    override fun getThumbnail(time: Double): Thumbnail? {
        return player.source?.getThumbnail(time)
    }

    /**
     * The setter changes only the live speed, so onAdvertBreakEnd restores the value last given to
     * setPlaybackSpeed(Double).
     */
    override var playbackSpeed: Float
        get() = player.playbackSpeed
        set(value) {
            player.playbackSpeed = value
        }

    /**
     * Stores the speed to restore after ads and applies it now only outside an ad break. Setting
     * 2.0 during a break leaves 1x until onAdvertBreakEnd applies 2.0.
     */
    fun setPlaybackSpeed(playbackSpeed: Double) {
        originalPlaybackSpeed = playbackSpeed.toFloat()
        if (activeAdBreak == null) {
            player.playbackSpeed = originalPlaybackSpeed
        }
    }

    fun getPlaybackSpeedDouble(): Double {
        return player.playbackSpeed.toDouble()
    }

    /**
     * Recomputed on each read from the live state, so successive reads can differ during playback.
     */
    val seekableRange: TimeRange
        get() = generateSeekableRange()

    override fun pause() {
        player.pause()
    }

    override fun mute() {
        player.mute()
    }

    override fun unmute() {
        player.unmute()
    }

    override val isMuted: Boolean
        get() = player.isMuted

    /**
     * The track and quality lists below are empty when no source is loaded, and the selected
     * values are null.
     */
    override val availableAudio: List<AudioTrack>
        get() = player.source?.availableAudioTracks ?: emptyList()

    override val audio: AudioTrack?
        get() = player.source?.selectedAudioTrack

    override fun setAudio(trackIdentifier: String) {
        player.source?.setAudioTrack(trackIdentifier)
    }

    override val availableAudioQualities: List<AudioQuality>
        get() = player.source?.availableAudioQualities ?: emptyList()

    override val audioQuality: AudioQuality?
        get() = player.source?.selectedAudioQuality

    override fun setAudioQuality(qualityId: String) {
        player.source?.setAudioQuality(qualityId)
    }

    override val availableSubtitles: List<SubtitleTrack>
        get() = player.source?.availableSubtitleTracks ?: emptyList()

    override val subtitle: SubtitleTrack?
        get() = player.source?.selectedSubtitleTrack

    override fun setSubtitle(trackIdentifier: String?) {
        player.source?.setSubtitleTrack(trackIdentifier)
    }

    override val availableVideoQualities: List<VideoQuality>
        get() = player.source?.availableVideoQualities ?: emptyList()

    override val videoQuality: VideoQuality?
        get() = player.source?.selectedVideoQuality

    override fun setVideoQuality(qualityId: String) {
        player.source?.setVideoQuality(qualityId)
    }

    override var volume: Int
        get() = player.volume
        set(value) {
            player.volume = value
        }

    override val duration: Double
        get() = player.duration

    override fun timeShift(targetOffsetSeconds: Double) {
        player.timeShift(targetOffsetSeconds)
    }

    override val currentVideoFrameRate: Float
        get() = player.currentVideoFrameRate

    override val droppedVideoFrames: Int
        get() = player.droppedVideoFrames

    override val playbackVideoData get() = player.playbackVideoData

    override val playbackAudioData get() = player.playbackAudioData

    override val buffer: BufferApi
        get() = player.buffer

    override val lowLatency: LowLatencyApi
        get() = player.lowLatency

    override val vr: VrApi
        get() = player.vr

    override fun preload() {
        player.preload()
    }

    override val isPlaying: Boolean
        get() = player.isPlaying

    override val isPaused: Boolean
        get() = player.isPaused

    override val isStalled: Boolean
        get() = player.isStalled

    override val isLive: Boolean
        get() = player.isLive

    override val timeShift: Double
        get() = player.timeShift

    override val playbackTimeOffsetToAbsoluteTime: Double
        get() = player.playbackTimeOffsetToAbsoluteTime

    override val playbackTimeOffsetToRelativeTime: Double
        get() = player.playbackTimeOffsetToRelativeTime

    override val playlist: PlaylistApi
        get() = player.playlist

    /**
     * Playlists load straight into the player, without a Velnodex session.
     */
    override fun load(playlistConfig: PlaylistConfig) {
        return player.load(playlistConfig)
    }

    override fun skipAd() {
        player.skipAd()
    }

    override val isAd: Boolean
        get() = player.isAd

    override fun scheduleAd(adItem: AdItem) {
        player.scheduleAd(adItem)
    }

    override fun setAdViewGroup(viewGroup: ViewGroup?) {
        player.setAdViewGroup(viewGroup)
    }

    override fun setMaxSelectableVideoBitrate(maxSelectableVideoBitrate: Int) {
        player.setMaxSelectableVideoBitrate(maxSelectableVideoBitrate)
    }

    override fun removeSubtitle(subtitleId: String) {
        player.source?.removeSubtitleTrack(subtitleId)
    }

    /**
     * Setting a list rebuilds adTimeline from the breaks that have adverts, and null clears both.
     */
    var adBreaks: List<com.velnodex.admanagement.AdBreak>?
        get() = realAdBreaks
        set(adBreaksVal) {
            realAdBreaks = adBreaksVal
            adTimeline = adBreaksVal?.let { AdTimeline(it.toAdBreaks()) }
        }

    /**
     * Replaces the one OMErrorEvent listener, and the class argument is not used.
     */
    fun addListener(eventClass: Class<OMErrorEvent>, eventListener: (OMErrorEvent) -> Unit) {
        handlerOMErrorEvent = eventListener
    }

    fun removeListener(eventClass: Class<OMErrorEvent>, eventListener: (OMErrorEvent) -> Unit) {
        handlerOMErrorEvent = null
    }

    /**
     * Replaces the one Seeked listener. removeSeekedListener clears it whatever listener is
     * passed.
     */
    fun addSeekedListener(eventClass: Class<Seeked>, eventListener: (Seeked) -> Unit) {
        handlerSeekedEvent = eventListener
    }

    fun removeSeekedListener(eventClass: Class<Seeked>, eventListener: (Seeked) -> Unit) {
        handlerSeekedEvent = null
    }

    /*
    * 
    * VelnoDex specific methods
    * 
    */

    fun <E : com.bitmovin.player.api.event.Event> addListener(eventClass: Class<E>, eventListener: com.bitmovin.player.api.event.EventListener<E>) {
        // Every listener goes on the emitter. Only TimeChanged and Seeked, and Seek as noted
        // below, are kept off the player, so their listeners see only the content-time versions.
        velnodexEventEmitter.addListener(eventClass, eventListener)
        // Seek too comes from the emitter alone, translated to content time by onSeek.
        if (eventClass != PlayerEvent.TimeChanged::class.java && eventClass != PlayerEvent.Seeked::class.java &&
            eventClass != PlayerEvent.Seek::class.java) {
            player.on(eventClass, eventListener)
        }
    }

    fun <E : com.bitmovin.player.api.event.Event> removeListener(eventClass: Class<E>, eventListener: com.bitmovin.player.api.event.EventListener<E>) {
        // Removes the listener from both the emitter and the player, whichever of the two it was
        // added to.
        velnodexEventEmitter.removeListener(eventClass, eventListener)
        player.off(eventClass, eventListener)
    }

    /**
     * Replaces any previous timer. The task starts at once and repeats every 250 ms on the timer
     * thread, posting the millisecond playhead to the session on the main thread.
     */
    private fun createAnalyticsReportingTimer() {
        destroyAnalyticsReportingTimer()

        analyticsTimer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                handler.post {
                    velnodexSession?.onPlayheadUpdate(velnodexTime())
                }
            }
        }

        analyticsTimer?.scheduleAtFixedRate(timerTask, 0, 250)
    }

    /**
     * Cancelling stops further ticks, and nulling the reference lets the next create start fresh.
     */
    private fun destroyAnalyticsReportingTimer() {
        analyticsTimer?.cancel()
        analyticsTimer = null
    }

    /**
     * Maps a player time to the time shown to listeners. Without a Velnodex session the time is
     * returned unchanged. Inside an ad break it is the position within the active ad, or the input
     * time when no ad is active. Outside a break the ad time before it is removed: with
     * mediaBaseTime 90, a time of 700 becomes 610.
     */
    fun getRelativeTime(time: Double): Double {
        if (velnodexSession == null) {
            return time
        }
        return if (activeAdBreak != null) {
            getCurrentAdTime() ?: time
        } else {
            time - mediaBaseTime
        }
    }

    fun setMediaProfile(videoQuality: VideoQuality) {
        player.source?.setVideoQuality(videoQuality.id)
    }

    /**
     * Seconds into the active ad: with the player at 125 s and an ad starting at 120 s, this gives
     * 5.0. It is null when no ad is active.
     */
    fun getCurrentAdTime() = activeAd?.let { currentTime - it.absoluteStart }

    /**
     * Break durations are summed in milliseconds and then subtracted in seconds. With duration
     * 1800 and breaks of 30000 and 60000 ms, the result is 1710.0.
     */
    fun getMediaDuration(): Double {
        var breakTime = 0
        adBreaks?.run {
            forEach {
                breakTime += it.duration
            }
            BitLog.d("Total Time: $breakTime")
        }

        return duration - breakTime / 1000.0
    }

    /**
     * Breaks without adverts are left out of the timeline.
     */
    private fun List<com.velnodex.admanagement.AdBreak>.toAdBreaks() = mapNotNull { adBreak ->
        if (adBreak.adverts.isEmpty()) null else adBreak.toAdBreak()
    }

    /**
     * Milliseconds become seconds: a break at 60000 ms lasting 30000 ms spans 60.0 to 90.0. The
     * position matches case-insensitively through lowercase, and unknown values become UNKNOWN.
     */
    private fun com.velnodex.admanagement.AdBreak.toAdBreak(): AdBreak {
        return AdBreak(
            type = adBreakType.name,
            scheduleTime = start / 1000.0,
            absoluteStart = start / 1000.0,
            tubDuration = duration / 1000.0,
            absoluteEnd = (start + duration) / 1000.0,
            position = AdBreakPosition.values().find { it.value == position.lowercase(Locale.ROOT) }
                ?: AdBreakPosition.UNKNOWN,
            ads = adverts.toAds().toMutableList()
        )
    }

    private fun List<Advert>.toAds() = map { advert ->
        advert.toAd()
    }

    /**
     * The start in seconds fills both the schedule and absolute start. Missing ad-system values
     * become empty strings, and an ad counts as linear when it is not non-linear.
     */
    private fun Advert.toAd(): Ad {
        val adSystemKey = "AdSystem"
        val adTitleKey = "AdTitle"
        val advertiserKey = "Advertiser"
        return Ad(
            identifier,
            linearCreative?.creativeIdentifier,
            sequence,
            start / 1000.0,
            start / 1000.0,
            duration / 1000.0,
            (start + duration) / 1000.0,
            AdSystem(getProperty(adSystemKey)?.value ?: "", getProperty(adSystemKey)?.attributes?.get("version") ?: ""),
            getProperty(adTitleKey)?.value,
            getProperty(advertiserKey)?.value,
            false,
            isFiller,
            null,
            extensions?.children ?: emptyList(),
            adVerifications.toVelnodexAdVerifications(),
            !isNonLinear,
            linearCreative?.clickThroughUrl ?: "",
            mediaFileUrl = linearCreative?.extensions?.getAttribute("mediaFileUrl")
        )
    }

    private fun List<AdVerification>.toVelnodexAdVerifications() = map { verification ->
        verification.toVelnodexAdVerification()
    }

    /**
     * Takes the value of the first JavaScriptResource, or null if the verification has none.
     */
    private fun AdVerification.toVelnodexAdVerification(): VelnodexAdVerification {
        return VelnodexAdVerification(
            resources.firstOrNull { it.name == "JavaScriptResource" }?.value,
            vendor,
            parameters
        )
    }

    /**
     * Each call marks the load in progress, stores both configs and resets the session. A blank
     * URL emits the error directly, not posted, and stops before any session is created.
     */
    private fun load(source: Source, velnodexSourceConfig: VelnodexSourceConfiguration) {
        BitLog.d("Load VelnoDex Source Configuration")
        loadState = LoadState.LOADING
        this.velnodexSourceConfig = velnodexSourceConfig
        this.sourceConfig = source
        resetVelnodexSession()
        val url = source.config.url
        if (url.isBlank()) {
            velnodexEventEmitter.emit(
                SourceEvent.Error(
                    SourceErrorCode.General,
                    "Invalid VelnoDex source. You must provide an HLS source"
                )
            )
            return
        }

        val tubVelnodexConfig = tubConfiguration.bitmovinVelnodexConfiguration.velnodexConfiguration
        // Timeouts and the user agent come from the shared Velnodex configuration and are reused
        // by whichever session type is created below.
        velnodexSessionProperties = Session.SessionProperties().apply {
            setResourceTimeout(tubVelnodexConfig.resourceTimeout)
            setRequestTimeout(tubVelnodexConfig.requestTimeout)
            setUserAgent(tubVelnodexConfig.userAgent)
        }

        if (tubVelnodexConfig.debug) {
            // Enable VelnoDex internal logging
            YoLog.setDebugFlags(Int.MAX_VALUE)
        }

        val uriBuilder = Uri.parse(url)
            .buildUpon()
        // Each asset type gets its own set of query parameters and its own creation path. The
        // result arrives asynchronously in sessionListener. Other types only log an error, so
        // nothing is loaded.
        when (velnodexSourceConfig.assetType) {
            Session.PlaybackMode.LIVE -> uriBuilder
                .appendQueryParameter("yo.av", "3")
                .appendQueryParameter("yo.pdt", "sync")
                .appendQueryParameter("yo.lpa", "dur")
                .build()
                .toString().also {
                    loadLive(it)
                }
            Session.PlaybackMode.VOD -> uriBuilder
                .appendQueryParameter("yo.av", "3")
                .build()
                .toString().also {
                    loadVod(it)
                }
            Session.PlaybackMode.DVRLIVE -> uriBuilder
                .appendQueryParameter("yo.pdt", "sync")
                .appendQueryParameter("yo.lpa", "dur")
                .appendQueryParameter("yo.av", "3")
                .build()
                .toString().also {
                    loadDVRLive(it)
                }
            else -> BitLog.e("Unsupported Velnodex asset type.")
        }
    }

    /**
     * Sums the durations of all breaks that start at or before the target, in player time. With
     * breaks at 0 s lasting 30 s and at 600 s lasting 60 s, a target of 700 gives 90.0 and a
     * target of 100 gives 30.0.
     */
    private fun adjustMediaTimeBase(seekTime: Double) {
        this.mediaBaseTime = 0.0
        adBreaks?.run {
            forEach {
                val startTime = it.start / 1000.0
                val duration = it.duration / 1000.0
                if (startTime <= seekTime) {
                    mediaBaseTime += duration
                }
            }
        }
    }

    /**
     * The five keys are matched against both ID3 frame ids and EMSG pair keys.
     */
    companion object {
        private const val ID3_FRAME_YMID = "YMID"
        private const val ID3_FRAME_YSEQ = "YSEQ"
        private const val ID3_FRAME_YTYP = "YTYP"
        private const val ID3_FRAME_YDUR = "YDUR"
        private const val ID3_FRAME_YPRG = "YPRG"

        /**
         * Starts global ComScore without any player or streaming instance. load creates the
         * streaming instance later.
         */
        fun startComScore(
            comScoreConfiguration: ComScoreConfiguration,
            context: Context
        ) {
            ComScoreAnalytics.start(comScoreConfiguration, context)
        }
    }

}
