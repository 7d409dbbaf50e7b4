/*
 * Implements Player as a thin client of a bridge. Each public call becomes a PlayerCommand sent
 * through a BridgeWrapper, and events coming back over that bridge become model updates and typed
 * event dispatches. Construction starts a dedicated handler thread, wraps the bridge with its
 * handler, builds the helpers, and registers every listener, service and hook before any call can
 * be made. Incoming events are parsed on the calling thread and dispatched on the main looper.
 * Futures from setPlayerMode wait in a FIFO queue until LIFECYCLE_STATE_CHANGED events complete
 * them. destroy releases local listeners first and asks the bridge to destroy itself; the queued
 * closeables and the thread are released only after that request is answered.
 */
package com.valdano.top.player

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.view.accessibility.CaptioningManager
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valdano.nexus.BlockBridge
import com.valdano.nexus.services.currentActivity
import com.valdano.nexus.util.CompositeCloseable
import com.valdano.nexus.util.LogLevel
import com.valdano.nexus.util.minimumLogLevel
import com.valdano.nexus.util.tagFor
import com.valdano.top.player.bridge.BridgeWrapper
import com.valdano.top.player.bridge.PlayerCommand
import com.valdano.top.player.bridge.call
import com.valdano.top.player.bridge.guardInfinity
import com.valdano.top.player.analytics.*
import com.valdano.top.player.captions.*
import com.valdano.top.player.cms.*
import com.valdano.top.player.common.*
import com.valdano.top.player.common.ads.*
import com.valdano.top.player.common.model.PlayerModel
import com.valdano.top.player.config.*
import com.valdano.top.player.cues.CuesModel
import com.valdano.top.player.events.*
import com.valdano.top.player.events.PlayerEventType.*
import com.valdano.top.player.helpers.*
import com.valdano.top.player.helpers.ads.*
import com.valdano.top.player.hooks.*
import com.valdano.top.player.lifecycle.*
import com.valdano.top.player.thumbnail.Thumbnail
import com.valdano.top.player.timeline.TimelineModel
import com.valdano.top.player.ui.PlayerUI
import com.valdano.top.player.ui.UIManager
import com.valdano.top.player.utils.*
import com.valdano.top.player.videoEngine.VideoEngineBlockImpl
import com.valdano.top.std.events.EventSignal
import com.valdano.top.std.events.SignalBinding
import com.valdano.top.std.hook.HookHandlerType
import com.valdano.top.std.logger.LogConfigChangedEventResult
import com.valdano.top.std.logger.LogManagerImpl
import com.valdano.top.std.logger.SharedLogMessage
import com.valdano.top.std.logger.TOPLog
import java.io.Closeable
import java.util.concurrent.LinkedBlockingQueue
import java9.util.concurrent.CompletableFuture
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("TooManyFunctions")
class PlayerBlockImpl(nexusBridge: BlockBridge) : Player, CoroutineScope {
    /**
     * Local mirror of player state, updated only when a MODEL_UPDATED event is handled on the main
     * thread; every read-only property below reads through to it, so values lag the bridge until
     * that event is processed.
     */
    override val model: PlayerModel
    override val events: PlayerEvents
    /**
     * Exposes playerHooks, which is built on top of bridgeHooks in init.
     */
    override val hooks: PlayerHookCollection
        get() = playerHooks

    /**
     * Backing scope for coroutineContext, on Dispatchers.Default; setPlayerMode launches its
     * bridge call here.
     */
    private val delegate = CoroutineScope(Dispatchers.Default)

    /**
     * Started in init and ended by release through quitSafely; its looper drives
     * bridgeProcessorHandler.
     */
    private lateinit var bridgeProcessingThread: HandlerThread
    /**
     * Handler on the bridge processing thread, shared with BridgeWrapper and VideoEngineBlockImpl;
     * destroy and the log listener post work to it.
     */
    private var bridgeProcessorHandler: Handler? = null

    /**
     * The BridgeWrapper built in init; every command, listener and service registration in this
     * class goes through it.
     */
    private lateinit var bridge: BlockBridge

    internal lateinit var bridgeHooks: PlayerBridgeHookCollection
    internal lateinit var playerHooks: PlayerHookCollection

    /**
     * Receives the unparsed map of every event that survives parsing, just before the typed event
     * for it is dispatched.
     */
    internal var rawEvent: EventSignal<PlayerRawEventType, PlayerRawEventResult>

    /**
     * Futures handed out by setPlayerMode in call order; each LIFECYCLE_STATE_CHANGED event
     * completes and removes the oldest one.
     */
    private lateinit var inflightPlayerModes: LinkedBlockingQueue<CompletableFuture<PlayerLifecycleState>>

    private lateinit var uiManager: UIManager

    /**
     * These getters hold no state of their own and return whatever model holds at the moment of
     * the call.
     */
    override val adBreaks: List<AdBreakMetadata>
        get() = model.adBreaks

    override val currentAdBreak: AdBreak?
        get() = model.currentAdBreak

    override val currentAdCreative: AdCreative?
        get() = model.currentAdCreative

    override val playerState: PlayerState
        get() = model.playerState

    override val viewState: ViewState
        get() = model.viewState

    override val config: PlayConfig
        get() = model.config

    override val contentState: ContentState
        get() = model.contentState

    override val playlistItem: PlaylistItem?
        get() = model.playlistItem

    override val volume: Double
        get() = model.volume

    override val muted: Boolean
        get() = model.muted

    override val analytics: AnalyticsModel
        get() = model.analytics

    override val captions: CaptionsModel
        get() = model.captions

    override val cues: CuesModel
        get() = model.cues

    override val timeline: TimelineModel
        get() = model.timeline

    override val mediaState: MediaState?
        get() = model.mediaState

    override val mediaTime: Double
        get() = model.mediaTime

    override val mediaDuration: Double
        get() = model.mediaDuration

    override val contentSeekableRange: TimeRange?
        get() = model.contentSeekableRange

    override val contentIsLive: Boolean
        get() = model.contentIsLive

    override val contentBufferedRange: TimeRange?
        get() = model.contentBufferedRange

    /**
     * Main-looper handler; event dispatch, the fullscreen services and lifecycle observer removal
     * run through it.
     */
    private var mainHandler: Handler
    /**
     * Bindings detached in destroy; the list is then set to null, so later adds through the safe
     * call do nothing.
     */
    private var bindables: MutableList<SignalBinding>? = ArrayList()
    /**
     * Everything the bridge served, closed in release and then nulled; registrations after that
     * point are silently skipped by the safe call.
     */
    private var closeables: MutableList<Closeable>? = ArrayList()
    /**
     * Created when the proxy channel receives the instance method; it holds the current-activity
     * subscription that keeps videoEngine.activity up to date.
     */
    private var compositeCloseable: CompositeCloseable? = null
    private val logger = TOPLog.getLogger("PlayerBlock")
    /**
     * Set by setupContext; play with MediaJSONPlayData reads it to fill a missing platform.
     */
    private var application: Application? = null
    private lateinit var captionListener: CaptioningManager.CaptioningChangeListener
    /**
     * Present only when setupContext received a LifecycleOwner; destroy uses it to detach from
     * that lifecycle.
     */
    private var lifecycleObserver: PlayerLifecycleObserver? = null

    /**
     * Asked before the fullscreen services act; when it is null, both entering and exiting
     * fullscreen are allowed.
     */
    internal var fullscreenHandler: PlayerFullscreenHandler? = null

    internal lateinit var videoEngine: VideoEngineBlockImpl
    private lateinit var platformHelper: PlatformHelper

    /**
     * When null, addPlatformMetadata treats limit ad tracking as enabled.
     */
    internal var adTrackingProvider: AdTrackingInfoProvider? = null

    init {
        val handlerThread = HandlerThread("BridgeProcessor")
        // The thread must be started before its looper is read, because HandlerThread gives no
        // looper for a thread that has not started.
        handlerThread.start()
        bridgeProcessingThread = handlerThread
        // getLooper waits until the started thread has prepared its looper, so the handler built
        // next can be used at once.
        val looper = bridgeProcessingThread.looper
        val bridgeProcessorHandler = Handler(looper)
        this.bridgeProcessorHandler = bridgeProcessorHandler
        // The wrapper gets the processing handler, so bridge traffic from this class is tied to
        // that thread.
        bridge = BridgeWrapper(nexusBridge, bridgeProcessorHandler)

        model = PlayerModel()
        events = PlayerEvents()
        bridgeHooks = PlayerBridgeHookCollection(bridge)
        // playerHooks is layered on bridgeHooks, so bridgeHooks must exist first.
        playerHooks = PlayerHookCollection(bridgeHooks)

        rawEvent = EventSignal.create(PlayerRawEventType.RAW_EVENT)

        inflightPlayerModes = LinkedBlockingQueue()
        this.mainHandler = Handler(Looper.getMainLooper())
        // The sub-container supplier is a lambda and is read only when UIManager calls it, so it
        // may refer to platformHelper, which is assigned two lines later.
        this.uiManager = UIManager(this, ::PlayerUI) { platformHelper.subContainer }

        this.videoEngine = VideoEngineBlockImpl(this.bridge, bridgeProcessorHandler)
        this.platformHelper = PlatformHelper(this.bridge, this.uiManager)
        // Both helpers are closed by release after the bridge destroy request is answered.
        closeables?.add(platformHelper)
        closeables?.add(videoEngine)
        // Listeners and services are registered here, before the caller can send any command, so
        // no early event or service request goes unhandled.
        addMethodListeners()
        addDefaultHookHandlers()
        registerBridgeServices()
        // Forwards every logger config change to the player as an UpdateConfig that carries only
        // the debug logging part; it returns early when the changed config has no source under the
        // key it reads.
        val binding = TOPLog.events.configChanged.listen { event: LogConfigChangedEventResult ->
            val logConfig = event.data.sources[""] ?: return@listen
            call(bridge, PlayerCommand.UpdateConfig(
                PlayConfig(
                    debug = DebugConfig(
                        logging = DebugLogConfig(
                            logConfig.enabled,
                            logConfig.allowedLevels,
                            logConfig.categories
                        )
                    )
                )
            ))
        }
        // Detached in destroy along with any other bindings.
        bindables?.add(binding)
        addLogListeners()
        // Added last, after the other closeables, and closed with them in release.
        closeables?.add(bridgeHooks)
    }

    override fun setup(config: PlayerConfig) {
        _setup(config)
    }

    /**
     * The map form is converted by PlayerConfig.fromMap and then takes the same path as the typed
     * form.
     */
    override fun setup(config: Map<String, Any?>) {
        _setup(PlayerConfig.fromMap(config))
    }

    /**
     * Stores the context in the model, hands it to the video engine as an Activity when it is one,
     * and wires lifecycle and system caption listeners. Calling it again replaces the caption
     * listener.
     */
    override fun setupContext(context: Context) {
        this.context = context
        // The activity becomes null when the context is not an Activity.
        videoEngine.activity = context as? Activity
        // App lifecycle changes reach setPlayerMode when the context has a lifecycle.
        lifecycleObserver = (context as? LifecycleOwner)?.lifecycle?.let { lifecycle ->
            PlayerLifecycleObserver(this).also { lifecycle.addObserver(it) }
        }
        // The caption wiring runs only when an application context is available; otherwise no
        // caption listener is created.
        context.applicationContext?.let { appContext ->
            // The listener of an earlier setupContext goes before a new one is made.
            if (this::captionListener.isInitialized) CaptioningManagerUtils.removeListener(appContext, captionListener)
            // The application context is cast to Application; this cast throws if it is anything
            // else.
            application = appContext as Application
            videoEngine.application = application
            // Both callbacks ignore their argument and re-read the complete system style, so the
            // player always receives a whole CCSettings object tagged SYSTEM.
            captionListener = object : CaptioningManager.CaptioningChangeListener() {
                override fun onFontScaleChanged(fontScale: Float) {
                    super.onFontScaleChanged(fontScale)

                    this@PlayerBlockImpl.updateCaptionSettings(
                        CCSettingsSource.SYSTEM,
                        CaptioningManagerUtils.getSystemCaptionStyles(appContext),
                    )
                }

                override fun onUserStyleChanged(userStyle: CaptioningManager.CaptionStyle) {
                    super.onUserStyleChanged(userStyle)
                    this@PlayerBlockImpl.updateCaptionSettings(
                        CCSettingsSource.SYSTEM,
                        CaptioningManagerUtils.getSystemCaptionStyles(appContext),
                    )
                }
            }
            CaptioningManagerUtils.addListener(appContext, captionListener)
            // Pushes the current system caption styles once at setup, so the player has them
            // before the first change callback fires.
            this@PlayerBlockImpl.updateCaptionSettings(
                CCSettingsSource.SYSTEM,
                CaptioningManagerUtils.getSystemCaptionStyles(appContext),
            )
        }
    }

    /**
     * Layers the caller's debug settings over the current logger configuration, applies the result
     * to TOPLog, and returns a DebugConfig carrying the merged logging part. When config is
     * non-null, that same object is changed and returned.
     */
    private fun mergeAndApplyLogConfig(config: DebugConfig?): DebugConfig {
        val loggerConfig = TOPLog.getConfig("")

        // The merged enabled value starts from the top-level debug flag, while levels and
        // categories start from the logger's current values.
        val mergedDebugLogConfig = DebugLogConfig(
            enabled = config?.enabled,
            allowedLevels = loggerConfig?.allowedLevels,
            categories = loggerConfig?.categories,
        )

        // With no config, a fresh DebugConfig wraps the merged logging; otherwise the caller's
        // object is kept and mutated below.
        val debugConfig = config ?: DebugConfig(logging = mergedDebugLogConfig)

        val userLoggingConfig = config?.logging
        // A missing top-level flag counts as true, so it can only veto the logging flag and never
        // switch it on.
        val loggingEnabledUserSetting = config?.enabled ?: true

        // user provided logging settings are layered on top of the current logger configuration
        userLoggingConfig?.enabled?.let {
            // For example, top-level false with logging true gives false; top-level missing with
            // logging true gives true.
            mergedDebugLogConfig.enabled = it && loggingEnabledUserSetting
        }

        userLoggingConfig?.categories?.let {
            // User categories override matching keys and keep the others: logger {a:x, b:y} with
            // user {b:z} gives {a:x, b:z}.
            val categories = mergedDebugLogConfig.categories?.toMutableMap() ?: mutableMapOf()
            categories.putAll(it)
            mergedDebugLogConfig.categories = categories
        }

        userLoggingConfig?.allowedLevels?.let {
            // Allowed levels merge the same way as categories, with the user's entries winning per
            // key.
            val allowedLevels = mergedDebugLogConfig.allowedLevels?.toMutableMap() ?: mutableMapOf()
            allowedLevels.putAll(it)
            mergedDebugLogConfig.allowedLevels = allowedLevels
        }

        // When neither flag is set, the returned config reports the logger's current enabled state
        // instead of null.
        if (config?.enabled == null && config?.logging?.enabled == null) {
            debugConfig.enabled = loggerConfig?.enabled
        }

        // TOPLog's enabled state changes only when a value was derived; with both flags missing,
        // it keeps its current setting.
        mergedDebugLogConfig.enabled?.let { TOPLog.updateConfig(enabled = it) }

        // Levels and categories are applied even when they are unchanged copies of the logger's
        // own values.
        TOPLog.updateConfig(
            allowedLevels = mergedDebugLogConfig.allowedLevels,
            categories = mergedDebugLogConfig.categories,
        )

        debugConfig.logging = mergedDebugLogConfig

        return debugConfig
    }

    private fun _setup(config: PlayerConfig) {
        // The merged debug config replaces the caller's, so the Setup command carries the logging
        // state that TOPLog now has.
        val mergedDebugConfig = mergeAndApplyLogConfig(config.config.debugConfig)

        config.config.debugConfig = mergedDebugConfig
        // The host container is set on the platform helper before the Setup command is sent, so it
        // is in place for any request that follows setup.
        platformHelper.setHostContainer(config.container)

        val finalPlayerConfig = appendMetadataDefaults(config)
        // The config sent is the caller's own object, after the metadata and debug defaults were
        // added to it.
        call(bridge, PlayerCommand.Setup(finalPlayerConfig))
    }

    /**
     * Returns at once without calling the bridge in three cases: Unload when the model holds no
     * data, the current lifecycle state when the player is not LISTENING, and a failed future when
     * lifecycle is explicitly disabled.
     */
    override fun setPlayerMode(lifecycleEvent: PlayerLifecycleEvent): CompletableFuture<PlayerLifecycleState> {
        if (model.data.isEmpty()) {
            return CompletableFuture.completedFuture(PlayerLifecycleState.Unload)
        }

        if (playerState != PlayerState.LISTENING) {
            return CompletableFuture.completedFuture(model.lifecycleState)
        }

        // Only an explicit false disables lifecycle handling; a missing lifecycle config counts as
        // enabled.
        if (config.lifecycleConfig?.enabled == false) {
            return CompletableFuture.failedFuture(Throwable("Lifecycle disabled"))
        }

        val completableFuture = CompletableFuture<PlayerLifecycleState>()
        // The future is queued before the command is launched, so it is already waiting when the
        // bridge answers with LIFECYCLE_STATE_CHANGED.
        inflightPlayerModes.add(completableFuture)

        // The bridge call runs on the Default dispatcher through this class's coroutine scope, so
        // the caller's thread is not blocked.
        this.launch {
            call(bridge, PlayerCommand.SetPlayerMode(lifecycleEvent))
        }

        return completableFuture
    }

    /**
     * Fills defaults into the given config in place and returns the same object. Keys the caller
     * already set are kept.
     */
    private fun appendMetadataDefaults(playerConfig: PlayerConfig): PlayerConfig {
        val config = playerConfig.config
        if (config.metadata == null) {
            config.metadata = mutableMapOf()
        }
        with(config.metadata!!) {
            // platform is written only when absent or null, so a caller's value wins.
            if (this["platform"] == null) {
                this["platform"] = "android"
            }
        }

        // Guarantees that uiConfig and its metadata map exist, so the entry set below always has a
        // map to go into.
        config.uiConfig = (config.uiConfig ?: UIConfig()).copy(
            metadata = config.uiConfig?.metadata ?: mutableMapOf()
        )

        config.uiConfig?.metadata?.apply {
            // correctTimelineForAds defaults to "true" and keeps any value already present.
            this["correctTimelineForAds"] =
                config.uiConfig?.metadata?.get("correctTimelineForAds") ?: "true"
        }

        // if debugging is not explicitly configured and logging is enabled, turn on debug logging
        if (config.debugConfig?.enabled == null && TOPLog.enabled) {
            // The replacement keeps only enableMocks from the previous debug config; the other
            // debug settings come from the constructor defaults.
            config.debugConfig = DebugConfig(
                enabled = true,
                logging = DebugLogConfig(enabled = true),
                enableMocks = config.debugConfig?.enableMocks ?: false,
            )
        } else if (config.debugConfig?.enabled == true) {
            // An explicit debug enable also switches global logging on; an explicit false leaves
            // TOPLog as it is.
            TOPLog.enabled = true
        }

        return playerConfig
    }

    override fun sendMessageToUI(name: String, payload: Map<String, Any?>) {
        call(bridge, PlayerCommand.SendMessageToUI(name, payload))
    }

    override fun processCommand(command: Map<String, Any?>) {
        call(bridge, PlayerCommand.ProcessCommand(command))
    }

    override fun play(data: ContentEntryData, options: ContentEntryOptionalData) {
        // Each typed play overload merges the options' debug config with the logger state the same
        // way setup does.
        val finalDebugConfig =
            mergeAndApplyLogConfig(options.config?.debugConfig)

        // The copy gets a PlayConfig when it has none, then the merged debug config, and that copy
        // is what is sent.
        val finalOptions = options.copy().apply {
            if (config == null) {
                config = PlayConfig()
            }

            config?.debugConfig = finalDebugConfig
        }

        call(bridge, PlayerCommand.Play(data, finalOptions))
    }

    override fun play(data: MediaJSONPlayData, options: ContentEntryOptionalData) {
        val finalDebugConfig =
            mergeAndApplyLogConfig(options.config?.debugConfig)

        val finalOptions = options.copy().apply {
            if (config == null) {
                config = PlayConfig()
            }

            config?.debugConfig = finalDebugConfig
        }

        // A missing platform is derived from the stored application, which is set only by
        // setupContext.
        val finalData = data.copy().apply {
            if (this.platform == null) {
                this.platform = MediaJsonUtils.getPlatformFromApplication(application)
            }
        }

        call(bridge, PlayerCommand.PlayByMediaJSON(finalData, finalOptions))
    }

    /**
     * The map overload is forwarded untouched, without debug merging or other defaults.
     */
    override fun play(data: Map<String, Any?>, options: Map<String, Any?>) {
        call(bridge, PlayerCommand.PlayWithMap(data, options))
    }

    override fun play(
        url: String,
        options: ContentEntryOptionalData,
    ) {
        // Unlike the other typed overloads, this one writes the config and merged debug settings
        // into the caller's options object directly.
        val finalDebugConfig =
            mergeAndApplyLogConfig(options.config?.debugConfig)

        if (options.config == null) {
            options.config = PlayConfig()
        }
        options.config?.debugConfig = finalDebugConfig

        // The URL becomes a content entry with a single file whose protection is UNKNOWN.
        val data = ContentEntryBuilder.forEntryData()
            .addFile(
                ContentEntryFileData(
                    url,
                    protection = ContentEntryFileData.ContentProtection.UNKNOWN
                )
            )
            .build()

        call(bridge, PlayerCommand.Play(data, options))
    }

    override fun updateConfig(data: PlayConfig) {
        // POSITIVE_INFINITY for maxBitrate and -1 for minBitrate are replaced by the value in
        // config.mediaConfig when it has one. For example, with 5e6 there, infinity is sent as
        // 5e6; with nothing there, infinity is sent unchanged.
        data.mediaConfig?.apply {
            if (this.maxBitrate == Double.POSITIVE_INFINITY) {
                data.mediaConfig!!.maxBitrate = config.mediaConfig?.maxBitrate ?: data.mediaConfig?.maxBitrate
            }
            if (this.minBitrate == -1) {
                data.mediaConfig!!.minBitrate = config.mediaConfig?.minBitrate ?: data.mediaConfig?.minBitrate
            }
        }
        call(bridge, PlayerCommand.UpdateConfig(data))
    }

    override fun updateConfig(data: Map<String, Any?>) {
        call(bridge, PlayerCommand.UpdateConfigWithMap(data))
    }

    override fun enterFullscreen() {
        call(bridge, PlayerCommand.EnterFullscreen)
    }

    override fun exitFullscreen() {
        call(bridge, PlayerCommand.ExitFullscreen)
    }

    override fun enterPictureInPicture() {
        call(bridge, PlayerCommand.EnterPictureInPicture)
    }

    override fun exitPictureInPicture() {
        call(bridge, PlayerCommand.ExitPictureInPicture)
    }

    override fun pause() {
        call(bridge, PlayerCommand.Pause)
    }

    override fun resume() {
        call(bridge, PlayerCommand.Resume)
    }

    override fun seek(time: Double) {
        // The time passes through guardInfinity before sending, and the result is cast back to
        // Double.
        val guardedTime = guardInfinity(time) as Double
        call(bridge, PlayerCommand.Seek(guardedTime))
    }

    override fun seekToLive() {
        call(bridge, PlayerCommand.SeekLive)
    }

    override fun stop() {
        call(bridge, PlayerCommand.Stop)
    }

    /**
     * Teardown order: activity tracking, the caption listener, the lifecycle observer, the log
     * config listener and the UI are released on the caller's thread, then the bridge is destroyed
     * on its processing thread, which ends once that is answered.
     */
    override fun destroy() {
        // The activity subscription is closed before the activity is cleared below, so it cannot
        // set the activity again afterwards.
        compositeCloseable?.close()
        compositeCloseable = null

        context?.applicationContext?.apply {
            // This dereferences captionListener, which is assigned only by setupContext when the
            // context had an application context.
            CaptioningManagerUtils.removeListener(this, captionListener)
        }

        videoEngine.activity = null
        videoEngine.application = null
        val observer = lifecycleObserver
        (context as? LifecycleOwner)?.lifecycle?.let { lifecycle -> observer?.let { mainHandler.post { lifecycle.removeObserver(it) } } }
        bindables?.forEach { it.detach() }
        bindables = null
        // The UI manager is torn down on the caller's thread, before the bridge work is posted.
        uiManager.destroy()

        try {
            // Bridge teardown is posted to the processing thread. An open bridge is asked to run
            // its destroy service, and release runs in the callback whatever the reply; a closed
            // bridge is released directly.
            this.bridgeProcessorHandler?.post {
                if (!bridge.isClosed()) {
                    bridge.invokeService("destroy", null) { _, _, _ -> release() }
                } else {
                    release()
                }
            }
        } catch (e: Exception) {
            logger.warning("Exception: $e")
        }
    }

    /** Closes what the bridge served and ends the bridge thread once destroy is answered. */
    private fun release() {
        // Each closeable is closed once and the list is nulled, so later registrations and a
        // repeated release do nothing.
        closeables?.forEach { it.close() }
        closeables = null
        // quitSafely lets messages already due on the thread run before its looper stops.
        bridgeProcessingThread.quitSafely()
    }

    /**
     * Clamps the volume to the range 0.0 to 1.0 and logs at Debug when it changes it. For example,
     * 1.5 is sent as 1.0, -0.2 as 0.0 and 0.5 unchanged. NaN fails both comparisons and is sent as
     * is.
     */
    override fun setVolume(volume: Double) {
        var normalized = volume
        if (volume > 1.0) {
            val level = LogLevel.Debug
            // The message is built and logged only when Debug passes the minimum log level.
            if (level >= minimumLogLevel) {
                val message = "Unexpected volume specified $volume. Normalizing to 1.0"
                val tag = tagFor(TOPLog)
                try {
                    level.logger(tag, message)
                    if (level >= LogLevel.Warn) {
                        Log.v(tag, "Stack trace for prior call", RuntimeException())
                    }
                } catch (e: Exception) {
                    Log.e(tag, "Failure processing log message", e)
                }
            }
            normalized = 1.0
        }
        if (volume < 0.0) {
            val level = LogLevel.Debug
            if (level >= minimumLogLevel) {
                val message = "Unexpected volume specified $volume. Normalizing to 0.0"
                val tag = tagFor(TOPLog)
                try {
                    level.logger(tag, message)
                    if (level >= LogLevel.Warn) {
                        Log.v(tag, "Stack trace for prior call", RuntimeException())
                    }
                } catch (e: Exception) {
                    Log.e(tag, "Failure processing log message", e)
                }
            }
            normalized = 0.0
        }

        call(bridge, PlayerCommand.SetVolume(normalized))
    }

    /** Mutes the player audio. */
    override fun mute() {
        call(bridge, PlayerCommand.Mute)
    }

    /** Unmutes the player audio. */
    override fun unmute() {
        call(bridge, PlayerCommand.Unmute)
    }

    /** Selects the caption track to use. */
    override fun selectCaptionTrack(track: CCTrack) {
        call(bridge, PlayerCommand.CaptionsSelectTrack(track))
    }

    /** Selects the caption track by language to use. */
    override fun selectCaptionTrackByLang(lang: CCLang) {
        call(bridge, PlayerCommand.CaptionsSelectTrackByLang(lang))
    }

    /** Sets the captions on/off (true/false). */
    override fun setCaptionsEnabled(enabled: Boolean) {
        call(bridge, PlayerCommand.CaptionsSetEnabled(enabled))
    }

    /**
     * Tags settings with their source: SYSTEM when they come from the captioning listener, USER
     * when they come through the public overload below.
     */
    private fun updateCaptionSettings(source: CCSettingsSource, settings: CCSettings) {
        call(
            bridge,
            PlayerCommand.CaptionsUpdateSettings(source, settings),
        )
    }

    override fun updateCaptionSettings(settings: CCSettings) {
        updateCaptionSettings(CCSettingsSource.USER, settings)
    }

    override fun setFullscreenHandler(handler: PlayerFullscreenHandler) {
        this.fullscreenHandler = handler
    }

    override fun setAdTrackingProvider(provider: AdTrackingInfoProvider) {
        this.adTrackingProvider = provider
    }

    override fun attach(container: ViewGroup) {
        // The platform helper receives the container before the bridge is told to attach to it.
        platformHelper.setHostContainer(container)
        call(bridge, PlayerCommand.Attach(container))
    }

    override fun detach(options: DetachOptions) {
        // Local views are detached first, and the bridge then gets the same exitFullscreenOnDetach
        // flag.
        platformHelper.detach(options.exitFullscreenOnDetach)
        call(bridge, PlayerCommand.Detach(options.exitFullscreenOnDetach))
    }

    override fun isFullscreen(): Boolean {
        return viewState === ViewState.FULLSCREEN
    }

    override var context: Context?
        get() = model.context
        set(value) {
            model.context = value
        }

    override var thumbnail: Thumbnail? = null

    /** Gets the thumbnail at the specified time or `null` if the thumbnail is not available. */
    override fun getThumbnail(time: Double): Thumbnail? {
        // Also used by handleThumbnailRequest to answer thumbnail requests from the UI.
        return videoEngine.getThumbnail(time)
    }

    private fun addMethodListeners() {
        // All bridge events enter through this listener; the payload is cast to a map without
        // checking.
        closeables?.add(bridge.listen("event:received") {
            handleEventReceived(it as Map<String, Any?>)
        })

        closeables?.add(bridge.listen("PlatformHelper::registerFullscreenHandler") {
            // This installs a handler that allows every request, replacing any handler set earlier
            // through setFullscreenHandler.
            setFullscreenHandler(object : PlayerFullscreenHandler {
                override fun onFullscreenRequested(): Boolean = true

                override fun onFullscreenExitRequested(): Boolean = true
            })
        })

        closeables?.add(bridge.registerService("PlatformHelper::enterFullscreen") { _, success, failure ->
            mainHandler.post {
                // Runs on the main thread because it calls app code and changes views. A handler
                // returning false makes the request fail with "rejected by user", and a missing
                // handler allows it.
                val canEnterFullscreen = fullscreenHandler?.onFullscreenRequested() ?: true
                if (!canEnterFullscreen) {
                    failure("rejected by user")
                } else {
                    platformHelper.enterFullscreen()
                    success(null)
                }
            }
        })

        closeables?.add(bridge.registerService("PlatformHelper::exitFullscreen") { _, success, failure ->
            mainHandler.post {
                // Exiting fullscreen follows the same rule as entering: the handler may veto, and
                // no handler means allowed.
                val canExitFullscreen = fullscreenHandler?.onFullscreenExitRequested() ?: true
                if (!canExitFullscreen) {
                    failure("rejected by user")
                } else {
                    platformHelper.exitFullscreen()
                    success(null)
                }
            }
        })

        // Sent after the listeners above are registered, so events the bridge emits in response
        // are already caught.
        call(bridge, PlayerCommand.AddListener)
    }

    /**
     * Registers the proxy channel, which routes instance, setup, destroy and
     * updateLogConfigPrivate calls to local methods, and the videoEngine::create service. Unknown
     * methods and non-map data are ignored.
     */
    private fun registerBridgeServices() {
        val reactNativePublicProxyClosable =
            bridge.listen("ReactNativePublicProxy::callMethod") { data ->
                (data as? MutableMap<String, Any?>)?.let {
                    when (it["method"]) {
                        "instance" -> {
                            // Each instance call builds a new composite that keeps
                            // videoEngine.activity at the current activity until destroy closes
                            // it.
                            compositeCloseable = CompositeCloseable().apply {
                                add(currentActivity { activity -> videoEngine.activity = activity })
                            }
                        }
                        "setup" -> with((it["payload"] as MutableMap<String, Any?>)) {
                            val keys = listOf(
                                "config.ads.companions.containers",
                                "config.analytics.openMeasurement.friendlyObstructions",
                            )
                            // The payload's container reference is resolved to a view, and the
                            // inline view references at the two key paths are replaced. setup then
                            // runs with the rewritten map, which goes through
                            // PlayerConfig.fromMap.
                            resolveHostContainerRef(this["container"], { container ->
                                this["container"] = container
                                replaceInlineViewRef(this, keys) {
                                    this@PlayerBlockImpl.setup(this)
                                }
                            })
                        }
                        "destroy" -> {
                            this.destroy()
                        }
                        "updateLogConfigPrivate" -> with((it["payload"])) {
                            if (this != null) {
                                // The payload is only applied to the local logger; the returned
                                // DebugConfig is discarded and nothing is sent back over the
                                // bridge.
                                mergeAndApplyLogConfig((this as MutableMap<String, Any?>).let { payload ->
                                    DebugConfig.fromMap(payload)
                                })
                            }
                        }
                        else -> {}
                    }
                }
            }

        closeables?.add(
            bridge.registerService("videoEngine::create") { data, success, failure ->
                (data as? MutableMap<String, Any?>).let {
                    // Data that is missing or not a map is answered with a failure, and no engine
                    // is created.
                    if (it == null) {
                        failure("missing configuration on videoEngine::create")
                        return@let
                    }

                    // The video container always comes from the platform helper, overwriting any
                    // container in the request.
                    it["container"] = platformHelper.getVideoContainer()
                    val keys = listOf(
                        "config.ads.companions.containers",
                        "config.analytics.openMeasurement.friendlyObstructions",
                    )
                    replaceInlineViewRef(it, keys) {
                        // The engine is created and success reported only after the view
                        // references are replaced.
                        videoEngine.create(it)
                        success(null)
                    }
                }
            },
        )

        closeables?.add(reactNativePublicProxyClosable)
    }

    /**
     * Installs DEFAULT-type handlers for the consent and platform metadata hooks that bridgeHooks
     * exposes.
     */
    private fun addDefaultHookHandlers() {
        bridgeHooks.checkGDPRConsent.set({ _, completion ->
            val container = platformHelper.getHostContainer()
            // A missing host container is still reported as success, with empty consent and client
            // code and an explanatory message in the third field.
            if (container == null) {
                logger.info("[Native - hook::checkGDPRConsent] Host container does not exist, unable to retrieve context")
                completion(Result.success(
                    PlayerCheckConsentHookResult(
                        "",
                        "",
                        "[Native - hook::checkGDPRConsent] Host container does not exist, unable to retrieve context"
                    )))
                return@set
            }

            // Without a gdpr feature config, a default GDPRConfig is used for both lookups.
            val gdprConfig = model.config.featuresConfig?.gdpr ?: GDPRConfig()
            val consentString = GDPRConsentUtils.consentString(container.context, gdprConfig)
            val clientCode = GDPRConsentUtils.subjectToGDPR(container.context, gdprConfig)

            completion(Result.success(PlayerCheckConsentHookResult(
                consentString,
                clientCode,
                null
            )))
        }, HookHandlerType.DEFAULT)

        bridgeHooks.addPlatformMetadata.set({ result, completion ->
            val currentMetadata = result.metadata
            // Starts from a copy of any existing metadata, so keys added by earlier handlers
            // survive unless they use the same names.
            val metadata = currentMetadata?.toMutableMap() ?: mutableMapOf()

            // Falls back to UNKNOWN when there is no context; the application context is cast to
            // Application.
            val deviceType =
                context?.applicationContext?.let { DeviceTypeDetector(it as Application).getDeviceType() }
                    ?: DeviceType.UNKNOWN

            metadata["device.type"] = deviceType.value
            metadata["device.model"] = Build.MODEL
            metadata["device.brand"] = Build.BRAND
            metadata["device.osVersion"] = Build.VERSION.RELEASE

            // Reads the version of the dependency named "Tub", or reports "unknown" when it is not
            // listed.
            val tubVersion = PlayerVersion.dependencyVersions.find { it.name == "Tub" }?.version
            metadata["versions.tub"] = tubVersion ?: "unknown"

            val deviceInfo = adTrackingProvider?.info()
            // No provider, or no info from it, counts as limit ad tracking enabled: _is_lat
            // becomes "1", _ifa_type "sessionid", and no id keys are written.
            val isLimitAdTrackingEnabled = deviceInfo?.isLimitAdTrackingEnabled ?: true
            metadata["ssai._is_lat"] = if (isLimitAdTrackingEnabled) "1" else "0"
            metadata["ssai._ifa_type"] = if (isLimitAdTrackingEnabled) "sessionid" else "aaid"

            // With tracking allowed and id X, _is_lat is "0", _ifa_type is "aaid", _fw_vcid2 is X
            // and _fw_did is "aaid:X".
            if (!isLimitAdTrackingEnabled) {
                metadata["ssai._fw_vcid2"] = deviceInfo?.id.toString()
                metadata["ssai._fw_did"] =  "aaid:${deviceInfo?.id}"
            }
            completion(Result.success(PlayerAddPlatformMetadataHookResult(metadata = metadata)))
        }, HookHandlerType.DEFAULT)
    }

    /**
     * Parses a bridge event into a typed result and dispatches it on the main thread. Events whose
     * type is not recognised, that the factory cannot build, or that are PlayerIgnoreEvent are
     * dropped before rawEvent fires.
     */
    private fun handleEventReceived(data: Map<String, Any?>) {
        // A missing or non-string type throws here.
        val type: String = data["type"] as String
        val eventType = PlayerEventType.findByValue(type)

        if (eventType == null) {
            logger.warning("[handleEventReceived] -- event: $type was not found.")
            return
        }
        logger.warning("[handleEventReceived] -- event: $type found.")

        val playerResult = PlayerResultFactory.createPlayerResult(eventType, data)
        if (playerResult == null) {
            logger.warning("[handleEventReceived] -- playerResult is null for event: $type")
            return
        }

        if (playerResult == PlayerIgnoreEvent) {
            return
        }

        if (eventType == LIFECYCLE_STATE_CHANGED) {
            val result = playerResult as LifecycleStateChangedResult
            // The oldest waiting future is completed on the calling thread; remove throws
            // NoSuchElementException when no setPlayerMode call is waiting.
            inflightPlayerModes.remove().complete(result.currentState)
            // This post is queued before the general one below, so lifecycleStateChanged listeners
            // run before rawEvent for the same event.
            mainHandler.post {
                events.lifecycleStateChanged.dispatch(result)
            }
        }

        mainHandler.post {
            // Raw listeners see each dispatched event before its typed listeners do.
            rawEvent.dispatch(PlayerRawEventResult(data))

            when (eventType) {
                PLAYER_STATE_CHANGED -> {
                    events.playerStateChanged.dispatch(playerResult as PlayerStateChangedResult)
                }
                VIEW_STATE_CHANGED -> {
                    events.viewStateChanged.dispatch(playerResult as ViewStateChangedResult)
                }
                PLAYER_INITIALIZED -> {
                    events.playerInitialized.dispatch(playerResult as PlayerInitializedResult)
                }
                PLAYER_READY -> {
                    events.playerReady.dispatch(playerResult as PlayerReadyResult)
                }
                PLAYER_LISTENING -> {
                    events.playerListening.dispatch(playerResult as PlayerListeningResult)
                }
                PLAYER_ERROR -> {
                    events.playerError.dispatch(playerResult as PlayerErrorResult)
                }
                CONTENT_STATE_CHANGED -> {
                    events.contentStateChanged.dispatch(playerResult as ContentStateChangedResult)
                }
                CONTENT_BEGINNING -> {
                    events.contentBeginning.dispatch(playerResult as ContentBeginningResult)
                }
                CONTENT_SETUP -> {
                    events.contentSetup.dispatch(playerResult as ContentSetupResult)
                }
                CONTENT_WAITING -> {
                    events.contentWaiting.dispatch(playerResult as ContentWaitingResult)
                }
                CONTENT_INTERRUPTED -> {
                    events.contentInterrupted.dispatch(playerResult as ContentInterruptedResult)
                }
                CONTENT_COMPLETED -> {
                    events.contentCompleted.dispatch(playerResult as ContentCompletedResult)
                }
                CONTENT_ERROR -> {
                    events.contentError.dispatch(playerResult as ContentErrorResult)
                }
                CONTENT_ENDED -> {
                    events.contentEnded.dispatch(playerResult as ContentEndedResult)
                }
                MODEL_UPDATED -> {
                    val modelUpdatedResult = playerResult as ModelUpdatedResult
                    // The model is updated before modelUpdated listeners run, so they read the new
                    // values, and the platform helper is told last.
                    model.handleUpdates(modelUpdatedResult)
                    events.modelUpdated.dispatch(modelUpdatedResult)
                    platformHelper.onModelUpdated(modelUpdatedResult)
                }
                MUTE_CHANGED -> {
                    events.muteChanged.dispatch(playerResult as MuteChangedResult)
                }
                VOLUME_CHANGED -> {
                    events.volumeChanged.dispatch(playerResult as VolumeChangedResult)
                }
                MEDIA_STATE_CHANGED -> {
                    events.mediaStateChanged.dispatch(playerResult as MediaStateChangedResult)
                }
                MEDIA_STARTING -> {
                    events.mediaStarting.dispatch(playerResult as MediaStartingResult)
                }
                MEDIA_LOADED -> {
                    events.mediaLoaded.dispatch(playerResult as MediaLoadedResult)
                }
                MEDIA_READY -> {
                    events.mediaReady.dispatch(playerResult as MediaReadyResult)
                }
                MEDIA_STARTED -> {
                    events.mediaStarted.dispatch(playerResult as MediaStartedResult)
                }
                MEDIA_TIME_CHANGED -> {
                    events.mediaTimeChanged.dispatch(playerResult as MediaTimeChangedResult)
                }
                MEDIA_STOPPED -> {
                    events.mediaStopped.dispatch(playerResult as MediaStoppedResult)
                }
                MEDIA_FINISHED -> {
                    events.mediaFinished.dispatch(playerResult as MediaFinishedResult)
                }
                MEDIA_ERROR -> {
                    events.mediaError.dispatch(playerResult as MediaErrorResult)
                }
                MEDIA_BUFFERING_STARTED -> {
                    events.mediaBufferingStarted.dispatch(playerResult as MediaBufferingStartedResult)
                }
                MEDIA_BUFFERING_FINISHED -> {
                    events.mediaBufferingFinished.dispatch(playerResult as MediaBufferingFinishedResult)
                }
                MEDIA_SEEKING_STARTED -> {
                    events.mediaSeekingStarted.dispatch(playerResult as MediaSeekingStartedResult)
                }
                MEDIA_SEEKING_FINISHED -> {
                    events.mediaSeekingFinished.dispatch(playerResult as MediaSeekingFinishedResult)
                }
                MEDIA_REQUEST_PROFILE_CHANGED -> {
                    events.mediaRequestProfileChanged.dispatch(playerResult as MediaRequestProfileChangedResult)
                }
                MEDIA_PROFILE_CHANGED -> {
                    events.mediaProfileChanged.dispatch(playerResult as MediaProfileChangedResult)
                }
                MEDIA_TARGET_PROFILE_CHANGED -> {
                    events.mediaTargetProfileChanged.dispatch(playerResult as MediaTargetProfileChangedResult)
                }
                MEDIA_PAUSED -> {
                    events.mediaPaused.dispatch(playerResult as MediaPausedResult)
                }
                MEDIA_RESUMED -> {
                    events.mediaResumed.dispatch(playerResult as MediaResumedResult)
                }
                MEDIA_RESIZED -> {
                    events.mediaResized.dispatch(playerResult as MediaResizedResult)
                }
                MEDIA_AUDIO_TRACK_AVAILABILITY_CHANGED -> {
                    events.mediaAudioTrackAvailabilityChanged.dispatch(
                        playerResult as MediaAudioTrackAvailabilityChangedResult,
                    )
                }
                MEDIA_AUDIO_TRACK_SELECTED -> {
                    events.mediaAudioTrackSelected.dispatch(playerResult as MediaAudioTrackSelectedResult)
                }
                MEDIA_TIMED_METADATA_RECEIVED -> {
                    events.mediaTimedMetadataReceived.dispatch(
                        playerResult as MediaTimedMetadataReceivedResult,
                    )
                }
                AD_STATE_CHANGED -> {
                    events.adStateChanged.dispatch(playerResult as AdStateChangedResult)
                }
                AD_LOADED -> {
                    events.adLoaded.dispatch(playerResult as AdResult)
                }
                AD_STARTING -> {
                    events.adStarting.dispatch(playerResult as AdResult)
                }
                AD_STARTED -> {
                    events.adStarted.dispatch(playerResult as AdResult)
                }
                AD_CREATIVE_STARTED -> {
                    events.adCreativeStarted.dispatch(playerResult as AdCreativeResult)
                }
                AD_TIME_CHANGED -> {
                    events.adTimeChanged.dispatch(playerResult as AdTimeChangedResult)
                }
                AD_PAUSED -> {
                    events.adPaused.dispatch(playerResult as AdResult)
                }
                AD_RESUMED -> {
                    events.adResumed.dispatch(playerResult as AdResult)
                }
                AD_CREATIVE_ENDED -> {
                    events.adCreativeEnded.dispatch(playerResult as AdCreativeResult)
                }
                AD_STOPPED -> {
                    events.adStopped.dispatch(playerResult as AdResult)
                }
                AD_FINISHED -> {
                    events.adFinished.dispatch(playerResult as AdResult)
                }
                AD_ERROR -> {
                    events.adError.dispatch(playerResult as AdErrorResult)
                }
                TIMELINE_MARKER_ADDED -> {
                    events.timelineMarkerAdded.dispatch(playerResult as TimelineMarkerResult)
                }
                TIMELINE_MARKER_APPROACHING -> {
                    events.timelineMarkerApproaching.dispatch(playerResult as TimelineMarkerResult)
                }
                TIMELINE_MARKER_ACTIVATED -> {
                    events.timelineMarkerActivated.dispatch(playerResult as TimelineMarkerResult)
                }
                TIMELINE_MARKER_FINISHING -> {
                    events.timelineMarkerFinishing.dispatch(playerResult as TimelineMarkerResult)
                }
                TIMELINE_MARKER_DEACTIVATED -> {
                    events.timelineMarkerDeactivated.dispatch(playerResult as TimelineMarkerResult)
                }
                TIMELINE_MARKER_REMOVED -> {
                    events.timelineMarkerRemoved.dispatch(playerResult as TimelineMarkerResult)
                }
                CAPTIONS_STATE_CHANGED -> {
                    events.captionStateChanged.dispatch(playerResult as CCStateChangedResult)
                }
                CAPTION_SETTINGS_UPDATED -> {
                    events.captionSettingsUpdated.dispatch(playerResult as CCSettingsUpdatedResult)
                }
                CAPTION_TRACK_ADDED -> {
                    events.captionTrackAdded.dispatch(playerResult as CCTrackResult)
                }
                CAPTION_TRACK_SELECTED -> {
                    events.captionTrackSelected.dispatch(playerResult as CCTrackResult)
                }
                CAPTION_TRACK_DESELECTED -> {
                    events.captionTrackDeselected.dispatch(playerResult as CCTrackResult)
                }
                CAPTION_TRACK_REMOVED -> {
                    events.captionTrackRemoved.dispatch(playerResult as CCTrackResult)
                }
                CAPTION_CUE_PARSED -> {
                    events.captionCueParsed.dispatch(playerResult as CCCueResult)
                }
                CAPTION_CUE_ENTERED -> {
                    events.captionCueEntered.dispatch(playerResult as CCCueResult)
                }
                CAPTION_CUE_EXITED -> {
                    events.captionCueExited.dispatch(playerResult as CCCueResult)
                }
                CAPTION_CUE_UPDATED -> {
                    events.captionCueUpdated.dispatch(playerResult as CCCueResult)
                }
                CUE_STATE_CHANGED -> {
                    events.cueStateChanged.dispatch(playerResult as CueStateChangedResult)
                }
                CUE_PROCESSED -> {
                    events.cueProcessed.dispatch(playerResult as CueProcessedResult)
                }
                CUE_ACTIVATED -> {
                    events.cueActivated.dispatch(playerResult as CueActivatedResult)
                }
                VIEW_MODE_CHANGED -> {
                    events.viewModeChanged.dispatch(playerResult as ViewModeChangedResult)
                }
                MESSAGE_TO_UI -> {
                    // no action for messages sent to the UI
                }
                MESSAGE_FROM_UI -> {
                    val messageFromUIResult = playerResult as UIMessageResult
                    // Thumbnail requests are answered before messageFromUI listeners see the
                    // message.
                    handleThumbnailRequest(messageFromUIResult)

                    events.messageFromUI.dispatch(messageFromUIResult)
                }
                PICTURE_IN_PICTURE_ENTERED -> {
                    events.pictureInPictureEntered.dispatch(playerResult as PictureInPictureEnteredResult)
                }
                PICTURE_IN_PICTURE_EXITED -> {
                    events.pictureInPictureExited.dispatch(playerResult as PictureInPictureExitedResult)
                }
                else -> {
                    logger.warning(
                        "[handleEventReceived] -- unhandled playerResult: ${playerResult.javaClass.simpleName}"
                    )
                }
            }
        }
    }

    /**
     * Forwards log messages from the bridge into the shared log manager after checking their
     * fields on the processing thread.
     */
    private fun addLogListeners() {
        closeables?.add(bridge.listen("log::events") {
            bridgeProcessorHandler?.post {
                val payload = (it as? Map<*, *>)?.get("payload") as? Map<String, Any?> ?: run {
                    logger.warning("Unable to parse log event result payload")

                    return@post
                }
                // Every key is required. time must be a Double and the others Strings; the
                // companion objects serve as type tags for the check below.
                val payloadKeys = mapOf(
                    Pair("time", Double),
                    Pair("type", String),
                    Pair("context", String),
                    Pair("contextDetail", String),
                    Pair("message", String),
                ).entries

                payloadKeys.forEach { (key, value) ->
                    val receivedValue = when (value) {
                        is Double.Companion -> payload[key] as? Double
                        is String.Companion -> payload[key] as? String
                        else -> null
                    }

                    // One missing or mistyped key drops the whole message; for example, a time
                    // that arrives as an Int fails the Double cast.
                    receivedValue ?: run {
                        logger.warning("Unable to parse log event result '$key'")

                        return@post
                    }
                }

                val gson = Gson()
                // The validated map is converted to SharedLogMessage by serialising it to JSON and
                // parsing that JSON back.
                val json = gson.toJson(payload)
                gson.fromJson<SharedLogMessage>(json, object : TypeToken<SharedLogMessage>() {}.type)?.apply {
                    LogManagerImpl.shared.sendSharedMessage(this)
                }
            }
        })
    }

    private fun handleThumbnailRequest(result: UIMessageResult) {
        // Only thumbnailRequested messages are handled. A missing time or an unavailable thumbnail
        // sends no response; otherwise the thumbnail goes back as a JSON string under "thumbnail".
        if (result.name == "thumbnailRequested") {
            val time: Double? = result.payload["time"] as Double?
            time?.let { t ->
                getThumbnail(t)?.let {
                    sendMessageToUI("thumbnailResponse", mapOf("thumbnail" to Gson().toJson(it)))
                }
            }
        }
    }

    @Deprecated(message = "Deprecated in favor of destroy to align to other APIs.", replaceWith = ReplaceWith("destroy()"))
    override fun close() {
        // Takes the same path as a direct destroy call.
        destroy()
    }

    /**
     * Lets this.launch in setPlayerMode run on the Default dispatcher of delegate.
     */
    override val coroutineContext: CoroutineContext
        get() = delegate.coroutineContext
}
