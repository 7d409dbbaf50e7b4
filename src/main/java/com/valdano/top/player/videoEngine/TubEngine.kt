/*
 * Wraps a Tub player, a Bitmovin player with Velnodex ad support, behind the VideoEngine
 * interface, and reports what the player does to a BlockBridge as VideoEngineCommand calls. The
 * init block builds the ad, player and adaptation configuration, then posts to the main thread the
 * creation of the engine, its PlayerView, the optional SubtitleView and every event listener.
 * play() builds a source with captions, DRM, ad policy and analytics settings, and posts the load;
 * the player's events then flow back through the listener fields to the bridge. DRM tokens go
 * round the bridge: the Widevine callback queues key data, refreshDrmToken sends a request and
 * keeps a future, and applyDRMToken completes it. The shared PlayConfig is changed in place by
 * updateConfig and the update helpers, and its min/max bitrate drives both the adaptation callback
 * and the profile list.
 */
package com.valdano.top.player.videoEngine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import com.bitmovin.android.exoplayer2.ui.CaptionStyleCompat
import com.bitmovin.player.PlayerView
import com.bitmovin.player.SubtitleView
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.AdaptationConfig
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoAdaptationData
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.emsg.EventMessage
import com.bitmovin.player.api.metadata.scte.ScteMessage
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.integration.comscore.ComScoreConfiguration
import com.bitmovin.player.integration.comscore.ComScoreMetadata
import com.bitmovin.player.integration.comscore.ComScoreUserConsent
import com.bitmovin.player.integration.openmeasurement.OMErrorEvent
import com.bitmovin.player.integration.tub.CompanionAdConfiguration
import com.bitmovin.player.integration.tub.CompanionAdContainer
import com.bitmovin.player.integration.tub.CompanionAdListener
import com.bitmovin.player.integration.tub.DrmTokenHandler
import com.bitmovin.player.integration.tub.Tub
import com.bitmovin.player.integration.tub.TubAdPolicy
import com.bitmovin.player.integration.tub.TubConfiguration
import com.bitmovin.player.integration.tub.TubDrmRequest
import com.bitmovin.player.integration.openmeasurement.OMAnalyticsConfiguration
import com.bitmovin.player.integration.velnodex.Ad
import com.bitmovin.player.integration.velnodex.AdBreak
import com.bitmovin.player.integration.velnodex.VelnodexLiveInitialisationType
import com.bitmovin.player.integration.velnodex.config.BitmovinVelnodexConfiguration
import com.bitmovin.player.integration.velnodex.config.VelnodexConfiguration
import com.bitmovin.player.integration.velnodex.config.VelnodexSourceConfiguration
import com.bitmovin.player.ui.DefaultPictureInPictureHandler
import com.valdano.nexus.BlockBridge
import com.valdano.top.player.auth.DRMKeyData
import com.valdano.top.player.bridge.DRMTokenRequestData
import com.valdano.top.player.bridge.MediaLoadedData
import com.valdano.top.player.bridge.MediaProfileChangedData
import com.valdano.top.player.bridge.MediaResizedData
import com.valdano.top.player.bridge.MediaSeekingData
import com.valdano.top.player.bridge.MediaTimedMetadataData
import com.valdano.top.player.bridge.MuteChangedData
import com.valdano.top.player.bridge.TimeChangedData
import com.valdano.top.player.bridge.VideoEngineCommand
import com.valdano.top.player.bridge.VolumeChangedData
import com.valdano.top.player.bridge.call
import com.valdano.top.player.captions.CaptionCueAction
import com.valdano.top.player.captions.CaptionTrackAction
import com.valdano.top.player.cms.AssetType
import com.valdano.top.player.cms.ContentEntryCaptionTrack
import com.valdano.top.player.cms.ContentEntryFileData
import com.valdano.top.player.common.MediaProfile
import com.valdano.top.player.common.PlaylistItem
import com.valdano.top.player.common.SSAIType
import com.valdano.top.player.config.AdCompanionConfig
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.config.PlayerFriendlyObstruction
import com.valdano.top.player.config.convertComscoreMediaType
import com.valdano.top.player.config.toOMFriendlyObstruction
import com.valdano.top.player.errors.MediaDomain
import com.valdano.top.player.mocks.helpers.MocksHelpers
import com.valdano.top.player.utils.CaptioningManagerUtils
import com.valdano.top.player.utils.TimeRange
import com.valdano.top.player.videoEngine.tub.TubAudioHelpers
import com.valdano.top.player.videoEngine.tub.TubCCHelpers
import com.valdano.top.player.videoEngine.tub.toAdBreak
import com.valdano.top.player.videoEngine.tub.toAdCreative
import com.velnodex.admanagement.Session
import java9.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import kotlin.math.max
import kotlin.math.min

// The partner name open measurement sessions are made under: this player's maker.
private const val OM_PARTNER = "Valdano"

/**
 * Also acts as the engine's DrmTokenHandler and CompanionAdListener. The passed PlayConfig is kept
 * and changed in place, so it always holds the latest volume, mute, speed and bitrate values. The
 * context must be an Activity for the picture-in-picture handler; otherwise the cast fails inside
 * the view setup's try block and is only logged.
 */
class TubEngine(
    val context: Context,
    private val container: ViewGroup,
    private val config: PlayConfig,
    val nexusBridge: BlockBridge
) : VideoEngine, DrmTokenHandler,
    CompanionAdListener {
    /**
     * Lazy handler on the main looper. Engine setup, load, teardown and most player calls are
     * posted through it, so they run in the order they were posted.
     */
    private val uiThreadHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Set to true only at the end of destroyTub's posted block. The setup block checks it before
     * it creates an engine.
     */
    private var _isDestroyed = false
    /**
     * Flips to true on the first Playing event, which separates HandleMediaStarted from
     * HandleResumed. It goes back to false when an Unloaded event is forwarded as HandleStopped.
     */
    private var _isStarted = false
    /**
     * Set by stop() so that the next Unloaded event is forwarded even if playback never reached
     * Playing.
     */
    private var _isStopping = false
    /**
     * Counts TimeChanged events since the last Ready event. Only the first event after Ready, when
     * the count reaches 1, sends the ad break list again.
     */
    private var _timeChangedCount = 0
    /**
     * Null until the posted setup block runs, and null again after teardown. Every use is
     * null-safe, so calls made before setup or after teardown do nothing.
     */
    private var engine: Tub? = null
    internal var bitmovinPlayerView: PlayerView? = null
    internal var bitmovinSubtitleView: SubtitleView? = null
    /**
     * Set in play() when mocks supply timed metadata messages. While true,
     * OnMetadataParsedListener drops real metadata events.
     */
    private var disabledTimedMetadata = false

    /**
     * Kept so that destroyTub can remove the same listener instance from the container.
     */
    private var onLayoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * True when either a min or a max bitrate is configured. The adaptation callback reads it on
     * every decision, and updateConfig recomputes it.
     */
    private var hasControlledBitrate = false

    private var thumbnail: Thumbnail? = null

    /**
     * First-in, first-out queue. The Widevine prepare callback appends key data for each license
     * request, and refreshDrmToken takes the oldest entry, so token requests are paired with
     * license messages in arrival order.
     */
    private val pendingDrmKeyData = mutableListOf<DRMKeyData>()

    // Keys are the raw DRM key data, values are the futures used to return the refreshed token value.
    private var refreshDRMTokenFutures = mutableMapOf<String, CompletableFuture<String>>()

    /**
     * Time requested by the last seek() or seekToLive() call; reset to -1 once the seek finishes.
     */
    private var _requestedSeekTime = -1.0

    // Friendly obstructions are hooks into the integrations used to calculate viewability.
    internal var internalFriendlyObstructions: List<PlayerFriendlyObstruction> = mutableListOf()

    /**
     * Called once, from init. The configuration objects are built on the calling thread; only the
     * engine, view creation and listener registration are posted to the main thread.
     */
    private fun initializeTub() {
        // On every layout of the container, reports its size together with the selected video
        // quality's size. The quality fields are null before a source with qualities is loaded.
        onLayoutChangeListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                call(
                    nexusBridge,
                    VideoEngineCommand.HandleMediaResized(
                        MediaResizedData(
                            v.width,
                            v.height,
                            engine?.source?.selectedVideoQuality?.width,
                            engine?.source?.selectedVideoQuality?.height
                        )
                    )
                )
            }
        }
        // The !! cannot fail, because the listener was assigned just above.
        container.addOnLayoutChangeListener(onLayoutChangeListener!!)

        // The user agent comes from the metadata key "env.useragent" only if it is a String, and
        // is null otherwise. Debug logging follows debugConfig and defaults to false.
        val velnodexConfiguration = VelnodexConfiguration(
            config.metadata?.get("env.useragent") as? String,
            25000,
            25000,
            25000,
            0,
            VelnodexLiveInitialisationType.DIRECT,
            config.debugConfig?.enabled
                ?: false
        )

        // Player configuration: bitrate bounds, the initial bandwidth estimate, the custom
        // adaptation callback and the disabled built-in UI.
        val playerConfig = PlayerConfig().apply {
            // Check if using guided manifest or custom bitrate control
            val guidedManifest = config.mediaConfig?.startBitrate != null
            hasControlledBitrate = config.mediaConfig?.minBitrate != null
                    || config.mediaConfig?.maxBitrate != null

            // When only one bound is set, the other is filled in on the shared config. For
            // example, with only maxBitrate = 3000 the min becomes 0, and with only a min the max
            // becomes +infinity, which stays infinite after convertToBps.
            if (hasControlledBitrate) {
                if (config.mediaConfig?.minBitrate == null) {
                    config.mediaConfig?.minBitrate = 0
                }
                if (config.mediaConfig?.maxBitrate == null) {
                    config.mediaConfig?.maxBitrate = Double.POSITIVE_INFINITY
                }
            }

            adaptationConfig = AdaptationConfig().apply {
                if (guidedManifest) {
                    config.mediaConfig?.startBitrate?.let {
                        // The start bitrate is scaled by 1000, like the min/max bounds in
                        // convertToBps. For example, 1500 gives an initial bandwidth estimate of
                        // 1,500,000.
                        initialBandwidthEstimateOverride = (it.toDouble() * 1000).toLong()
                    }
                }
                // The player calls this with its suggested quality id and plays whatever id it
                // returns. Profiles are sorted by ascending bitrate, so first() and last() are the
                // lowest and highest available.
                videoAdaptation =
                    { data: VideoAdaptationData ->
                        val profiles: List<VideoQuality>? =
                            getVideoProfiles()?.sortedWith(Comparator { q1, q2 ->
                                compareValues(
                                    q1.bitrate,
                                    q2.bitrate
                                )
                            })
                        val suggested = data.suggested
                        var result = suggested

                        logger.debug("[onVideoAdaptation] controlled: ${hasControlledBitrate}")

                        if (hasControlledBitrate.not()) {
                            logger.debug("[onVideoAdaptation] using suggested: $suggested")
                        } else if (profiles === null) {
                            logger.debug("[onVideoAdaptation] no profiles: $suggested")
                        } else {
                            // The suggested id must be one of the known profiles; if it is not,
                            // the suggestion is returned unchanged.
                            val matched = profiles.firstOrNull { it.id == suggested }

                            if (matched === null) {
                                logger.debug("[onVideoAdaptation] suggested not found: $suggested")
                            } else {
                                val minKbps = this@TubEngine.config.mediaConfig?.minBitrate
                                val maxKbps = this@TubEngine.config.mediaConfig?.maxBitrate
                                val suggestedBps = matched.bitrate
                                logger.debug("[onVideoAdaptation] suggested: ${convertToKbps(suggestedBps)}")

                                // The lowest and highest bitrates available, in bps. They keep the
                                // configured range from missing every profile.
                                val originalMin = profiles.first().bitrate.toDouble()
                                val originalMax = profiles.last().bitrate.toDouble()
                                val targetedMin = minKbps?.let { convertToBps(it.toDouble()) } ?: originalMin
                                val targetedMax = maxKbps?.let { convertToBps(it.toDouble()) } ?: originalMax

                                // Keep only the profiles within the configured bitrate range.
                                val filters = profiles.filter {
                                    // Clamping keeps at least one end profile inside the range.
                                    // With profiles of 800k, 2M and 5M bps and min = 6000 (6M
                                    // bps), the lower bound becomes min(6M, 5M) = 5M and only 5M
                                    // survives. With max = 500 (500k bps), the upper bound becomes
                                    // max(500k, 800k) = 800k and only 800k survives.
                                    it.bitrate.toDouble().let { bps ->
                                        bps >= min(
                                            targetedMin,
                                            originalMax
                                        ) && bps <= max(
                                            targetedMax,
                                            originalMin
                                        )
                                    }
                                }

                                logger.debug("[onVideoAdaptation] filtered: [" + filters.map { "${convertToKbps(it.bitrate)}" }
                                    .joinToString(", ") + "]")

                                // Determines if the suggested choice should be kept or shifted within the range of
                                // available adaptations
                                if (filters.isEmpty()) {
                                    // The filter is empty only when the bounds cross. For example,
                                    // min 3000 and max 1000 keep nothing between 3M and 1M bps, so
                                    // the suggestion stands.
                                    logger.debug("[onVideoAdaptation] no filtered available, using suggested: ${convertToKbps(suggestedBps)}")
                                } else {
                                    val resultMatch = filters.firstOrNull { it.id == suggested }
                                    if (resultMatch != null) {
                                        logger.debug("[onVideoAdaptation] suggested is available: ${convertToKbps(resultMatch.bitrate)}")
                                        // The suggested profile lies inside the range, so it is
                                        // used as is.
                                        result = resultMatch.id
                                    } else {
                                        // The filtered list is sorted by bitrate, so first and last are the range bounds.
                                        val minChoice = filters.first()
                                        val maxChoice = filters.last()

                                        // The suggestion is moved to the nearest end of the range.
                                        // With 2M and 5M allowed, a suggested 800k becomes 2M and
                                        // a suggested 8M becomes 5M.
                                        if (matched.bitrate < minChoice.bitrate) {
                                            logger.debug("[onVideoAdaptation] suggested is too low (using first: ${convertToKbps(minChoice.bitrate)})")
                                            result = minChoice.id
                                        } else if (matched.bitrate > maxChoice.bitrate) {
                                            logger.debug("[onVideoAdaptation] suggested is too high (using last: ${convertToKbps(maxChoice.bitrate)})")
                                            result = maxChoice.id
                                        } else {
                                            // No filtered match, but the suggested bitrate falls within the allowed range.
                                            logger.debug("[onVideoAdaptation] using suggested (within the filtered range)")
                                        }
                                    }
                                }
                            }
                        }

                        result
                    }
            }
            // Turns off the library's built-in player UI on the view.
            styleConfig.isUiEnabled = false
        }

        // Combines the player and Velnodex configurations into the Tub setup. The debug flag is
        // passed both to the inner configuration and to the outer one.
        val tubConfig = TubConfiguration(
            context,
            BitmovinVelnodexConfiguration(
                playerConfig,
                velnodexConfiguration,
                debug = config.debugConfig?.enabled ?: false
            ),
            config.debugConfig?.enabled ?: false
        )

        // Engine and view creation run on the main thread. The listeners are registered in the
        // same block, so the engine exists, or is definitely null, when they are added.
        runOnUiThread {
            // Recheck destroyed status once on the UI thread
            if (_isDestroyed) {
                logger.warning("Skipping TUB setup invocation on UI thread, engine has been destroyed.")
            } else {
                // -- TUB engine setup
                engine = Tub(tubConfig)
                // With autoplay on, load() starts playback without a separate play() call.
                engine?.config?.playbackConfig?.isAutoplayEnabled = true
                engine?.config?.tweaksConfig?.useFiletypeExtractorFallbackForHls = true
                // Compared as a string, ignoring case, so "true" and "TRUE" enable it. A missing
                // key gives the string "null" and leaves it disabled.
                val enableDrmSessionForClearPeriods = (config.metadata?.get("tub.enableDrmSessionForClearPeriods")).toString().equals("true", ignoreCase = true)
                engine?.config?.tweaksConfig?.useDrmSessionForClearPeriods = enableDrmSessionForClearPeriods
                // From now on the engine asks this class for DRM tokens through refreshDrmToken.
                engine?.drmTokenHandler = this

                // -- Companion Ad configuration
                engine?.companionAdListener = this

                // Local copy so the engine is smart-cast to non-null for the view constructors.
                val tub = engine
                if (tub != null) {
                    try {
                        // The player view is added to the container first. Views added later are
                        // drawn on top, so the subtitle view sits above the video.
                        bitmovinPlayerView = PlayerView(
                            context,
                            tub
                        )
                        container.addView(bitmovinPlayerView)

                        bitmovinPlayerView?.player = tub
                        engine?.playerView = bitmovinPlayerView

                        // -- native captions
                        if (config.captionsConfig?.nativeRendering == true) {
                            // With native rendering, the SubtitleView draws cues itself using the
                            // system captioning style. Embedded styles and font sizes are ignored,
                            // and the 50 dp bottom padding is converted to pixels for the current
                            // screen density.
                            bitmovinSubtitleView = SubtitleView(context).apply {
                                player = tub
                                setStyle(CaptioningManagerUtils.getCaptionCompatStyle(context))
                                setApplyEmbeddedStyles(false)
                                setApplyEmbeddedFontSizes(false)
                                setPadding(
                                    0, 0, 0,
                                    TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        50f,
                                        context.resources.displayMetrics
                                    ).toInt()
                                )
                            }
                            container.addView(bitmovinSubtitleView)
                        }

                        // Casts the context to Activity. A ClassCastException is caught below,
                        // leaving the player view without a picture-in-picture handler.
                        bitmovinPlayerView?.setPictureInPictureHandler(
                            DefaultPictureInPictureHandler(
                                context as Activity,
                                tub
                            )
                        )
                        container.invalidate()
                        bitmovinPlayerView?.invalidate()
                    } catch (ex: Throwable) {
                        logger.error("Exception thrown when setting up BitmovinPlayerView: $ex")
                    }
                }
            }

            // Runs on both branches. On the destroyed branch the engine is null, so every
            // registration is skipped.
            registerTubEventListeners()
        }
    }

    /**
     * Destroys the player view instance.
     */
    private fun destroyPlayer() {
        // Called from destroyTub's posted block before the engine itself is destroyed.
        bitmovinPlayerView?.onDestroy()
    }

    /**
     * Only affects the native SubtitleView, and does nothing when native rendering is off. The
     * font size is applied in sp units.
     */
    override fun setStyle(styles: CaptionStyleCompat, fontSize: Int) {
        runOnUiThread {
            bitmovinSubtitleView?.setStyle(styles)
            bitmovinSubtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat())
        }
    }

    /**
     * Called directly on the view, not posted to the main thread like most other engine calls.
     */
    override fun enterPictureInPicture() {
        bitmovinPlayerView?.enterPictureInPicture()
    }

    override fun exitPictureInPicture() {
        bitmovinPlayerView?.exitPictureInPicture()
    }

    /**
     * The token request is built from the oldest queued key data, not from drmRequest. The
     * returned future is completed later by applyDRMToken under the same rawData key. If the queue
     * is empty, an already completed future holding an empty string is returned.
     */
    override fun refreshDrmToken(drmRequest: TubDrmRequest): Future<String> {
        // DRM key data is collected when the license request message is prepared; it should not be empty here.
        if (pendingDrmKeyData.isEmpty()) {
            logger.error("Unexpected invocation of `refreshDrmToken` - missing DRM key data")
            return CompletableFuture.completedFuture("")
        }
        val drmKeyData = pendingDrmKeyData.removeAt(0)
        val future = CompletableFuture<String>()
        call(
            nexusBridge,
            VideoEngineCommand.HandleDRMTokenRequest(DRMTokenRequestData(drmKeyData))
        )
        // Completed in applyDRMToken once the token arrives.
        refreshDRMTokenFutures[drmKeyData.rawData] = future
        return future
    }

    /**
     * Sends the full ad break list; with no engine, an empty list is sent. Called on Ready, on the
     * first TimeChanged event, and for live streams on AdBreakStarted and DurationChanged.
     */
    private fun propagateAdBreaks() {
        val adBreaks = (engine?.adTimeline?.adBreaks ?: mutableListOf())
            .map { adBreak -> adBreak.toAdBreak(this.engine?.isLive) }

        call(nexusBridge, VideoEngineCommand.HandleAdBreakListChange(adBreaks))
    }

    /**
     * Listeners are removed and fields reset right away, while the engine and views are destroyed
     * in a posted block on the main thread. Any DRM token futures still waiting are dropped when
     * the map is replaced.
     */
    private fun destroyTub() {
        unregisterTubEventListeners()
        if (onLayoutChangeListener != null) {
            container.removeOnLayoutChangeListener(onLayoutChangeListener)
        }
        this.onLayoutChangeListener = null
        this.refreshDRMTokenFutures = mutableMapOf()
        this.internalFriendlyObstructions = mutableListOf()
        runOnUiThread {
            // The view's onDestroy runs before the engine is destroyed and nulled.
            destroyPlayer()
            engine?.destroy()
            engine = null
            val view = bitmovinPlayerView
            if (view != null) {
                container.removeView(view)
            }
            bitmovinPlayerView = null
            bitmovinSubtitleView?.let { container.removeView(it) }
            bitmovinSubtitleView = null
            // Set last, after every view has been removed from the container.
            _isDestroyed = true
        }
    }

    /**
     * Each listener added here has a matching removal in unregisterTubEventListeners that uses the
     * same field instance. Seeked events from Tub itself go through addSeekedListener with a plain
     * lambda.
     */
    private fun registerTubEventListeners() {
        engine?.addListener(PlayerEvent.Ready::class.java, OnReadyListener)
        engine?.addListener(SourceEvent.VideoDownloadQualityChanged::class.java, OnVideoDownloadQualityChangedListener)
        engine?.addListener(SourceEvent.VideoQualityChanged::class.java, OnVideoQualityChangedListener)
        engine?.addListener(PlayerEvent.VideoPlaybackQualityChanged::class.java, OnVideoPlaybackQualityChangedListener)
        engine?.addListener(PlayerEvent.StallStarted::class.java, OnStallStartedListener)
        engine?.addListener(PlayerEvent.StallEnded::class.java, OnStallEndedListener)
        engine?.addListener(PlayerEvent.Playing::class.java, OnPlayingListener)
        engine?.addListener(PlayerEvent.Paused::class.java, OnPausedListener)
        engine?.addListener(PlayerEvent.TimeChanged::class.java, OnTimeChangedListener)
        engine?.addListener(PlayerEvent.Seek::class.java, OnSeekListener)
        engine?.addListener(PlayerEvent.Seeked::class.java, OnPlayerSeekedListener)
        engine?.addSeekedListener(Tub.Seeked::class.java, onSeekedListener)
        engine?.addListener(PlayerEvent.TimeShift::class.java, OnTimeShiftListener)
        engine?.addListener(PlayerEvent.TimeShifted::class.java, OnTimeShiftedListener)
        engine?.addListener(PlayerEvent.Unmuted::class.java, OnUnmutedListener)
        engine?.addListener(PlayerEvent.Muted::class.java, OnMutedListener)
        engine?.addListener(SourceEvent.MetadataParsed::class.java, OnMetadataParsedListener)
        engine?.addListener(SourceEvent.Unloaded::class.java, OnSourceUnloadedListener)
        engine?.addListener(PlayerEvent.PlaybackFinished::class.java, OnPlaybackFinishedListener)
        engine?.addListener(SourceEvent.AudioTrackAdded::class.java, OnAudioAddedListener)
        engine?.addListener(SourceEvent.AudioTrackChanged::class.java, OnAudioChangedListener)
        engine?.addListener(PlayerEvent.Error::class.java, OnPlayerErrorListener)
        engine?.addListener(SourceEvent.Error::class.java, OnSourceErrorListener)
        engine?.addListener(OMErrorEvent::class.java, onOMErrorListener)
        engine?.addListener(PlayerEvent.AdBreakStarted::class.java, OnAdBreakStartedListener)
        engine?.addListener(PlayerEvent.AdBreakFinished::class.java, OnAdBreakFinishedListener)
        engine?.addListener(PlayerEvent.AdStarted::class.java, OnAdStartedListener)
        engine?.addListener(PlayerEvent.AdFinished::class.java, OnAdFinishedListener)
        engine?.addListener(PlayerEvent.AdError::class.java, OnAdErrorListener)
        engine?.addListener(SourceEvent.SubtitleTrackAdded::class.java, OnSubtitleAddedListener)
        engine?.addListener(SourceEvent.SubtitleTrackChanged::class.java, OnSubtitleChangedListener)
        engine?.addListener(SourceEvent.SubtitleTrackRemoved::class.java, OnSubtitleRemovedListener)
        engine?.addListener(SourceEvent.DurationChanged::class.java, OnDurationChanged)
        // Cue events are forwarded only when the SubtitleView is not drawing captions itself.
        if (config.captionsConfig?.nativeRendering != true) {
            engine?.addListener(PlayerEvent.CueEnter::class.java, OnCueEnterListener)
            engine?.addListener(PlayerEvent.CueExit::class.java, OnCueExitListener)
        }

        // Picture-in-picture events are emitted by the player view
        bitmovinPlayerView?.on(PlayerEvent.PictureInPictureEnter::class.java, OnPictureInPictureEnterListener)
        bitmovinPlayerView?.on(PlayerEvent.PictureInPictureExit::class.java, OnPictureInPictureExitListener)
    }

    /**
     * Explicitly unregister the listeners to avoid retained instances. Invoked on tear-down.
     */
    private fun unregisterTubEventListeners() {
        // Must mirror registerTubEventListeners. Removal works by instance, so the listeners are
        // kept as fields rather than created anew here.
        engine?.removeListener(PlayerEvent.Ready::class.java, OnReadyListener)
        engine?.removeListener(SourceEvent.VideoDownloadQualityChanged::class.java, OnVideoDownloadQualityChangedListener)
        engine?.removeListener(SourceEvent.VideoQualityChanged::class.java, OnVideoQualityChangedListener)
        engine?.removeListener(PlayerEvent.VideoPlaybackQualityChanged::class.java, OnVideoPlaybackQualityChangedListener)
        engine?.removeListener(PlayerEvent.StallStarted::class.java, OnStallStartedListener)
        engine?.removeListener(PlayerEvent.StallEnded::class.java, OnStallEndedListener)
        engine?.removeListener(PlayerEvent.Playing::class.java, OnPlayingListener)
        engine?.removeListener(PlayerEvent.Paused::class.java, OnPausedListener)
        engine?.removeListener(PlayerEvent.TimeChanged::class.java, OnTimeChangedListener)
        engine?.removeListener(PlayerEvent.Seek::class.java, OnSeekListener)
        engine?.removeListener(PlayerEvent.Seeked::class.java, OnPlayerSeekedListener)
        engine?.removeSeekedListener(Tub.Seeked::class.java, onSeekedListener)
        engine?.removeListener(PlayerEvent.TimeShift::class.java, OnTimeShiftListener)
        engine?.removeListener(PlayerEvent.TimeShifted::class.java, OnTimeShiftedListener)
        engine?.removeListener(PlayerEvent.Unmuted::class.java, OnUnmutedListener)
        engine?.removeListener(PlayerEvent.Muted::class.java, OnMutedListener)
        engine?.removeListener(SourceEvent.MetadataParsed::class.java, OnMetadataParsedListener)
        engine?.removeListener(SourceEvent.Unloaded::class.java, OnSourceUnloadedListener)
        engine?.removeListener(PlayerEvent.PlaybackFinished::class.java, OnPlaybackFinishedListener)
        engine?.removeListener(SourceEvent.AudioTrackAdded::class.java, OnAudioAddedListener)
        engine?.removeListener(SourceEvent.AudioTrackChanged::class.java, OnAudioChangedListener)
        engine?.removeListener(PlayerEvent.Error::class.java, OnPlayerErrorListener)
        engine?.removeListener(SourceEvent.Error::class.java, OnSourceErrorListener)
        engine?.removeListener(OMErrorEvent::class.java, onOMErrorListener)
        engine?.removeListener(PlayerEvent.AdBreakStarted::class.java, OnAdBreakStartedListener)
        engine?.removeListener(PlayerEvent.AdBreakFinished::class.java, OnAdBreakFinishedListener)
        engine?.removeListener(PlayerEvent.AdStarted::class.java, OnAdStartedListener)
        engine?.removeListener(PlayerEvent.AdFinished::class.java, OnAdFinishedListener)
        engine?.removeListener(PlayerEvent.AdError::class.java, OnAdErrorListener)
        engine?.removeListener(SourceEvent.SubtitleTrackAdded::class.java, OnSubtitleAddedListener)
        engine?.removeListener(SourceEvent.SubtitleTrackChanged::class.java, OnSubtitleChangedListener)
        engine?.removeListener(SourceEvent.SubtitleTrackRemoved::class.java, OnSubtitleRemovedListener)
        engine?.removeListener(SourceEvent.DurationChanged::class.java, OnDurationChanged)
        bitmovinPlayerView?.off(PlayerEvent.PictureInPictureEnter::class.java, OnPictureInPictureEnterListener)
        bitmovinPlayerView?.off(PlayerEvent.PictureInPictureExit::class.java, OnPictureInPictureExitListener)
        // Same condition as at registration, so only cue listeners that were actually added are
        // removed.
        if (config.captionsConfig?.nativeRendering != true) {
            engine?.removeListener(PlayerEvent.CueEnter::class.java, OnCueEnterListener)
            engine?.removeListener(PlayerEvent.CueExit::class.java, OnCueExitListener)
        }
    }

    // -- Seek tracking: the requested seek time is stored on seek()/seekToLive() and reported
    // --   as the target once the seek finishes.
    private fun handleTimeShiftStarted(timeshift: PlayerEvent.TimeShift) {
        val position = timeshift.position
        val target = timeshift.target
        call(
            nexusBridge,
            VideoEngineCommand.HandleMediaSeekingStarted(
                MediaSeekingData(
                    target,
                    position
                )
            )
        )
    }

    /**
     * The parameters arrive as (from, to) but are passed to MediaSeekingData as (to, from).
     */
    private fun handleSeekStarted(from: Double, to: Double) {
        call(
            nexusBridge,
            VideoEngineCommand.HandleMediaSeekingStarted(MediaSeekingData(to, from))
        )
    }

    /**
     * Reports the requested time together with where the seek actually ended. For example,
     * seek(120.0) landing at 118.5 reports (120.0, 118.5). A seek not started through seek() or
     * seekToLive() reports -1 as the requested time.
     */
    private fun handleSeekFinished(seeked: Tub.Seeked) {
        val previousSeek = _requestedSeekTime
        // It's been seeked, reset this
        _requestedSeekTime = -1.0
        call(
            nexusBridge,
            VideoEngineCommand.HandleMediaSeekingFinished(
                MediaSeekingData(
                    previousSeek,
                    seeked.time
                )
            )
        )
    }

    /**
     * The end time is read from the engine's current time, or is -1 when there is no engine. The
     * pending request is cleared as in handleSeekFinished.
     */
    private fun handleTimeShifted(timeShifted: PlayerEvent.TimeShifted) {
        val finish = engine?.currentTime ?: -1.0
        val previousSeek = _requestedSeekTime
        // It's been seeked, reset this
        _requestedSeekTime = -1.0
        call(
            nexusBridge,
            VideoEngineCommand.HandleMediaSeekingFinished(
                MediaSeekingData(
                    previousSeek,
                    finish
                )
            )
        )
    }

    /**
     * Returns the current time for content currently playing. If an ad is playing -- then it returns
     * the time w/ ad-offset applied
     */
    private fun getCurrentTime(timeChanged: PlayerEvent.TimeChanged): Double {
        val offset = engine?.activeAd?.absoluteStart ?: 0.0
        return engine?.currentTime?.minus(offset) ?: timeChanged.time
    }


    /**
     * The active ad's duration comes first. Otherwise the media duration is used, where a live
     * stream's infinite value becomes -1, and no engine gives null.
     */
    private fun getDuration(): Double? {
        // If an ad is on -- then we return the duration of the current ad
        return engine?.activeAd?.duration ?: engine?.getMediaDuration().let {
            // Live streams report an infinite duration; report -1 instead.
            if (it == Double.POSITIVE_INFINITY) {
                -1.0
            } else {
                it
            }
        }
    }

    /**
     * A missing engine or range is reported as 0 to 0.
     */
    private fun getSeekableRange(): TimeRange {
        val range = engine?.seekableRange

        return TimeRange.createWithEnd(
            range?.start ?: 0.0,
            range?.end ?: 0.0
        )
    }

    /**
     * Builds a window around the given time from the video buffer levels. For example, time 60
     * with 10 s behind and 30 s ahead gives 50 to 90; missing levels count as 0.
     */
    private fun getBufferedRange(currentTime: Double): TimeRange {
        val backward = engine?.buffer?.getLevel(BufferType.BackwardDuration, MediaType.Video)?.level ?: 0.0
        val forward = engine?.buffer?.getLevel(BufferType.ForwardDuration, MediaType.Video)?.level ?: 0.0

        return TimeRange.createWithEnd(
            currentTime - backward,
            currentTime + forward
        )
    }

    /** Set appropriate player parameters from the provided config. */
    internal fun applyPlayerValuesFromConfig(config: PlayConfig) {
        // Volume is applied before mute on purpose. A volume above 0 may post an unmute, and the
        // configured muted value is posted after it, so muted = true still wins.
        updateVolume(config.playbackConfig?.volume)
        updateMuted(config.playbackConfig?.muted)
        updatePlaybackSpeed(config.playbackConfig?.playbackSpeed)
    }

    /** Updates volume on the engine. Assumes an unrounded value. */
    private fun updateVolume(volume: Double?) {
        if (volume == null) {
            logger.info("Attempted to update volume but value was null")
            return
        }
        // Clamps the volume to 0-1, then convert into percentage that bitmovin wants.
        val volNum = min(max(volume, 0.0), 1.0)
        val bpVolume = 100 * volNum
        // If we're muted, and the volume sent over is anything above 0 -- we should unmute, we assume
        // the intent wants to unmute when above zero volume.
        if (engine?.isMuted == true && bpVolume > 0.0) {
            updateMuted(false)
        }

        call(nexusBridge, VideoEngineCommand.HandleVolumeChanged(VolumeChangedData(volNum)))
        // Let's make sure the config can represent the correct volume value
        config.playbackConfig?.volume = volNum
        // Set directly on the engine, not posted. toInt() truncates, so 0.456 becomes 45.
        engine?.volume = bpVolume.toInt()
    }

    /** Updates the mute state on the engine. */
    private fun updateMuted(muted: Boolean?) {
        if (muted == null) {
            logger.info("Attempted to update the mute state but value was null")
            return
        }
        // Let's make sure the config can represent the correct muted value
        config.playbackConfig?.muted = muted

        // Needs to run on the UI thread
        runOnUiThread {
            if (muted) {
                engine?.mute()
            } else {
                engine?.unmute()
            }
        }
    }

    /** Updates the playback speed on the engine. */
    private fun updatePlaybackSpeed(speed: Double?) {
        // A null speed only logs. Otherwise the config is updated at once and the engine change is
        // posted.
        if (speed == null) {
            logger.info("Attempted to update playback speed but value was null")
            return
        }
        // Let's make sure the config can represent the correct speed value
        config.playbackConfig?.playbackSpeed = speed
        runOnUiThread { engine?.setPlaybackSpeed(speed) }
    }

    /**
     * Returns the currently selected subtitle track, if it has an id.
     */
    private fun getActiveSubtitleTrack() = engine?.source?.selectedSubtitleTrack?.id?.let {
        engine?.source?.selectedSubtitleTrack
    }

    /**
     * Turns off the previous caption track (if any) and turns on the current one (if any).
     */
    private fun toggleSubtitleTrack(previous: SubtitleTrack?, current: SubtitleTrack?) {
        // Clears the selection by passing null, then selects the new track by id. With both null,
        // nothing is called.
        if (previous != null) {
            engine?.source?.setSubtitleTrack(null)
        }

        if (current != null) {
            engine?.source?.setSubtitleTrack(current.id)
        }
    }

    /** Returns the available video qualities of the current source. */
    private fun getVideoProfiles() = engine?.source?.availableVideoQualities

    /**
     * See: PlayerApi.updateConfig
     * Merges the updated config into the current one and applies the changes to the engine.
     * The raw dict tells which keys were actually provided.
     */
    override fun updateConfig(
        config: PlayConfig,
        dict: Map<String, Any?>
    ) {
        // Merge media configuration changes and dispatch changes to native layers
        config.mediaConfig?.let {
            if (this.config.mediaConfig == null) {
                // With no existing media config, the new one is adopted whole.
                this.config.mediaConfig = config.mediaConfig
            } else {
                val newValues = dict["media"] as Map<*, *>

                if (newValues.containsKey("minBitrate")) {
                    this.config.mediaConfig?.minBitrate = it.minBitrate
                }
                if (newValues.containsKey("maxBitrate")) {
                    this.config.mediaConfig?.maxBitrate = it.maxBitrate
                }
            }

            // Re-evaluate whether bitrate is controlled after the change.
            hasControlledBitrate =
                this.config.mediaConfig?.minBitrate != null || this.config.mediaConfig?.maxBitrate != null
            // For media config, we want to send over a new profiles list.
            call(nexusBridge, VideoEngineCommand.HandleMediaProfilesChanged(getMediaProfilesFiltered()))
        }

        // Merge playback config changes and dispatch changes to native layers
        config.playbackConfig?.let {
            if (this.config.playbackConfig == null) {
                this.config.playbackConfig = config.playbackConfig
            } else {
                val newValues = dict["playback"] as Map<*, *>

                if (newValues.containsKey("volume")) {
                    updateVolume(it.volume)
                }

                if (newValues.containsKey("muted")) {
                    updateMuted(it.muted)
                }
                if (newValues.containsKey("playbackSpeed")) {
                    updatePlaybackSpeed(it.playbackSpeed)
                }
            }
        }

        // Merge features config changes
        config.featuresConfig?.let {
            // The consent label is set only when CCPA is enabled: doNotSell = true gives DENIED,
            // and anything else, including null, gives GRANTED.
            config.featuresConfig?.ccpa?.let {
                if (it.enabled == true) {
                    if (it.doNotSell == true) {
                        engine?.setComScoreLabel("cs_ucfr", ComScoreUserConsent.DENIED.value)
                    } else {
                        engine?.setComScoreLabel("cs_ucfr", ComScoreUserConsent.GRANTED.value)
                    }
                }
            }
            // An unset value turns media session controls off.
            engine?.setMediaSessionControl(config.featuresConfig?.mediaSessionControls ?: false)
        }

        // Merge analytics config changes
        config.analyticsConfig?.let { analytics ->
            analytics.suppressAdAnalytics?.let {
                engine?.suppressAnalytics(it)
            }
        }
        config.analyticsConfig?.let { analytics ->
            analytics.openMeasurementConfig?.let { omConfig ->
                omConfig.friendlyObstructions?.let { registerFriendlyObstructions(it) }
            }
        }
        // The companion update is posted and skipped if the engine has been destroyed by the time
        // it runs.
        if (config.adsConfig != null) {
            val companionConfig = convertCompanionConfig(config.adsConfig?.companions)

            if (companionConfig != null) {
                // Updates the companion configuration should it change during playback
                runOnUiThread {
                    if (engine == null) return@runOnUiThread

                    engine?.updateCompanionAdConfiguration(companionConfig)
                }
            }
        }
    }

    /**
     * See: PlayerApi.play
     * Builds the source and the ad, DRM and analytics configuration, then loads it into the player.
     */
    override fun play(data: ContentEntryFileData, playlistItem: PlaylistItem, config: PlayConfig) {
        // M3U8, null and UNKNOWN file types load as HLS; MP4 loads as a progressive source.
        val source = when (data.fileType) {
            ContentEntryFileData.MediaFileType.M3U8,
            null,
            ContentEntryFileData.MediaFileType.UNKNOWN
            -> com.bitmovin.player.api.source.Source.create(
                SourceConfig(
                    data.url,
                    SourceType.Hls
                )
            )
            ContentEntryFileData.MediaFileType.MP4
            -> com.bitmovin.player.api.source.Source.create(
                SourceConfig(
                    data.url,
                    SourceType.Progressive
                )
            )
        }

        // Auditude SSAI streams get no Velnodex configuration, so no client-side ad session is
        // created for them.
        val isAuditudeStream = playlistItem.entry.metadata["ssaiType"] == SSAIType.AUDITUDE.value

        // Companion ad configuration, only used together with Velnodex ads
        var companionAdConfig: CompanionAdConfiguration? = null

        // No Velnodex configuration is built for this SSAI type, when ads are explicitly disabled,
        // or when there is no ads config. An ads config whose enabled flag is null still builds
        // one.
        val velnodexConfig = if (isAuditudeStream) null else {
            // Disable ads support if explicitly disabled.
            if (config.adsConfig?.enabled == false) {
                null
            } else if (config.adsConfig != null) {
                // Known asset types map directly. Any other type falls back to the entry's live
                // flag: live gives DVRLIVE and anything else gives VOD.
                val playbackMode = when (playlistItem.options.assetType) {
                    AssetType.LIVE -> Session.PlaybackMode.LIVE
                    AssetType.DVRLIVE -> Session.PlaybackMode.DVRLIVE
                    AssetType.VOD -> Session.PlaybackMode.VOD
                    else -> if (playlistItem.entry.isLive) Session.PlaybackMode.DVRLIVE else Session.PlaybackMode.VOD
                }

                val velnodexSourceConfig = VelnodexSourceConfiguration(
                    playbackMode,
                )
                // Companion ads are configured only when a Velnodex configuration is built.
                companionAdConfig = convertCompanionConfig(config.adsConfig?.companions)
                velnodexSourceConfig
            } else null
        }

        // Only caption sources of type "external" are added, each track marked as not default. A
        // missing channel or language becomes empty, so channel null with lang "es" gives the id
        // ":es".
        if (playlistItem.entry.captions.enabled) {
            playlistItem.entry.captions.sources.filter {
                it.type == "external"
            }.forEach { captionSource ->
                // Each external track goes onto the source, with an id of the form "cc1:en".
                captionSource.tracks.forEach {
                    source.config.addSubtitleTrack(
                        SubtitleTrack(
                            it.url,
                            null,
                            it.label,
                            "${it.channel.orEmpty()}:${it.lang.orEmpty()}",
                            false,
                            it.lang
                        )
                    )
                }
            }
        }

        // Open measurement runs when the config enables it, on the engine and view made on the UI thread.
        val openMeasurementEnabled = config.analyticsConfig?.openMeasurementConfig?.enabled == true
        var adPolicy: TubAdPolicy? = null

        // Setup DRM on the source unless explicitly disabled.
        config.drmConfig?.let { drmConfig ->
            if (drmConfig.enabled != false) {
                source.config.drmConfig = WidevineConfig(config.drmConfig?.widevine?.licenseServer).apply {
                    httpHeaders = config.drmConfig?.widevine?.headers
                    // Called for license requests, we store a copy of the key data to request a token later.
                    prepareMessageCallback = { bytes ->
                        Base64.encodeToString(bytes, Base64.DEFAULT).let { value ->
                            pendingDrmKeyData.add(DRMKeyData(value, ContentEntryFileData.ContentProtection.WIDEVINE))

                            bytes ?: byteArrayOf()
                        }
                    }
                }
            }
        }

        // TVE Support - applies a TVE ad policy from the current config
        adPolicy = when (config.featuresConfig?.tve?.enabled) {
            true -> {
                TubAdPolicy(
                    config.featuresConfig?.tve?.trapDuration?.toInt()
                        ?: 0,
                    true
                )
            }
            false, null -> null
        }

        // Start an analytics configuration now that the source has been configured.
        val analyticsConfig =
            if (config.analyticsConfig?.enabled == true) {
                val ccpaConfig = config.featuresConfig?.ccpa
                val analytics = config.analyticsConfig

                analytics?.comscoreConfig?.let { comscoreConfig ->
                    if (comscoreConfig.enabled != false) {
                        var comscoreGDPRUserConsent = ComScoreUserConsent.UNKNOWN
                        // Assigns user consent here - we use the ccpaConfig intentionally for this
                        if (ccpaConfig != null) {
                            val isCCPAEnabled = ccpaConfig.enabled ?: false
                            val isDoNotSell = ccpaConfig.doNotSell ?: false
                            if (isCCPAEnabled) {
                                comscoreGDPRUserConsent =
                                    if (isDoNotSell) ComScoreUserConsent.DENIED else ComScoreUserConsent.GRANTED
                            }
                        }

                        ComScoreConfiguration(
                            comscoreConfig.publisherId,
                            comscoreConfig.applicationName,
                            comscoreGDPRUserConsent,
                            true,
                            comscoreConfig.childDirectedAppMode,
                            config.debugConfig?.enabled ?: false
                        )
                    } else null
                }
            } else null

        // Uses the same conditions as the ComScore configuration above, so the two are either both
        // built or both null.
        val comscoreMetadata = if (config.analyticsConfig?.enabled == true) {
            val comscoreConfig = config.analyticsConfig?.comscoreConfig

            if (comscoreConfig != null && comscoreConfig.enabled != false) {
                ComScoreMetadata(
                    comscoreConfig.mediaType.convertComscoreMediaType(),
                    comscoreConfig.uniqueContentId,
                    comscoreConfig.publisherBrandName,
                    comscoreConfig.programTitle,
                    comscoreConfig.programId,
                    comscoreConfig.episodeTitle,
                    comscoreConfig.episodeId,
                    comscoreConfig.episodeSeasonNumber,
                    comscoreConfig.episodeNumber,
                    comscoreConfig.contentGenre,
                    comscoreConfig.advertisementLoad ?: false,
                    comscoreConfig.digitalAirdate,
                    comscoreConfig.tvAirdate,
                    comscoreConfig.stationTitle,
                    comscoreConfig.c3,
                    comscoreConfig.c4,
                    comscoreConfig.c6,
                    comscoreConfig.completeEpisode ?: false,
                    comscoreConfig.feedType,
                )
            } else null
        } else null

        // Mocked timed metadata turns off real metadata only when at least one message is
        // supplied.
        if (MocksHelpers.mocksEnabled(config)) {
            val messages = config.mocks?.timedMetadata?.messages ?: emptyList()
            if (messages.isNotEmpty()) {
                this.disabledTimedMetadata = true
                logger.debug("Mocked timed metadata in use; real timed metadata will be suppressed.")
            }
        }

        // Sent before the load is posted, so the bridge hears about the start before any player
        // event arrives.
        call(nexusBridge, VideoEngineCommand.HandleMediaStarting)

        // Attempt load.
        runOnUiThread {
            // The open measurement configuration is built only when it is enabled and an engine
            // exists. It uses the player view, which is null if the view setup failed.
            engine?.load(
                source,
                velnodexConfig,
                adPolicy,
                comscoreMetadata,
                analyticsConfig,
                engine?.takeIf { openMeasurementEnabled }?.let {
                    OMAnalyticsConfiguration(context, OM_PARTNER, it, bitmovinPlayerView, config.debugConfig?.enabled ?: false)
                },
                companionAdConfig
            )
            // The internal friendly obstructions and the config's own are registered with the new measurement.
            registerFriendlyObstructions(
                internalFriendlyObstructions + config.analyticsConfig?.openMeasurementConfig?.friendlyObstructions.orEmpty()
            )
            // Volume, mute and speed from the passed config are reapplied after every load.
            applyPlayerValuesFromConfig(config)
        }
    }

    /** Receives friendly obstructions and registers them with the engine. */
    internal fun registerFriendlyObstructions(friendlyObstructions: List<PlayerFriendlyObstruction>) {
        // Obstructions that do not convert are dropped.
        val omObstructions = friendlyObstructions.map {
            it.toOMFriendlyObstruction()
        }.filterNotNull()

        engine?.addOpenMeasurementFriendlyObstructions(omObstructions)
    }

    /**
     * Posts the given function to the UI thread, where calls into the native engine must happen.
     */
    private fun runOnUiThread(fn: () -> Unit): Boolean {
        // Always posts, even from the main thread, so the block runs later rather than inline. The
        // result is Handler.post's, which is false when the looper is exiting.
        return uiThreadHandler.post { fn() }
    }

    /** Pauses the stream. */
    override fun pause() {
        runOnUiThread { engine?.pause() }
    }

    /** Resolves the remote command for MediaProfileChange on Bitmovin clients. */
    override fun setMediaProfile(mediaProfileId: String) {
        runOnUiThread {
            engine?.source?.setVideoQuality(mediaProfileId)
        }
    }

    /**
     * Null when there is no engine or source.
     */
    override fun getThumbnail(time: Double): Thumbnail? =
        engine?.source?.getThumbnail(time)

    /** Resolves the remote command for Resume on Bitmovin clients. */
    override fun resume() {
        runOnUiThread { engine?.play() }
    }

    /** Resolves the remote command for Stop on Bitmovin clients. */
    override fun stop() {
        // Flag that we're stopping -- unloaded source events are only translated to HandleStopped
        // while started or stopping.
        this._isStopping = true
        // The resulting Unloaded event becomes HandleStopped because _isStopping is set first.
        runOnUiThread { engine?.unload() }
    }

    /** Seeks to the requested time within the current stream. */
    override fun seek(time: Double) {
        // Stored before seeking so that the finish handler can report the requested time. The seek
        // call runs on the calling thread.
        this._requestedSeekTime = time
        engine?.seek(time)
    }

    /** Seeks to the end of the seekable range of the current stream. */
    override fun seekToLive() {
        // With no engine or no seekable range, the method returns without touching the stored seek
        // time.
        this._requestedSeekTime = engine?.seekableRange?.end ?: return
        engine?.seek(_requestedSeekTime)
    }

    override fun selectCaptionTrack(trackId: String) {
        // An unknown id is only logged. Otherwise the active track is turned off before the new
        // one is turned on, and the engine's SubtitleTrackChanged events report the change.
        val engineTracks = engine?.source?.availableSubtitleTracks
        val selectedTrack = engineTracks?.firstOrNull {
            it.id == trackId
        }

        if (selectedTrack == null) {
            logger.error("Could not match trackId $trackId to a known caption track")
        } else {
            // Deselect any currently active track before selecting the new one.
            val activeTrack = getActiveSubtitleTrack()
            toggleSubtitleTrack(activeTrack, selectedTrack)
        }
    }

    override fun deselectCaptionTrack(trackId: String) {
        // The id is only checked to exist. The track turned off is whichever one is currently
        // active.
        val engineTracks = engine?.source?.availableSubtitleTracks
        val selectedTrack = engineTracks?.firstOrNull {
            it.id == trackId
        }

        if (selectedTrack == null) {
            logger.error("Could not match trackId $trackId to a known caption track")
        } else {
            toggleSubtitleTrack(getActiveSubtitleTrack(), null)
        }
    }

    /**
     * Triggers ad clickThrough in Velnodex.
     */
    override fun adClicked() {
        // Forwards a click on the linear ad to Velnodex.
        engine?.onLinearClickThrough()
    }

    /**
     * Completes the pending token request for the given id.
     */
    override fun applyDRMToken(id: String, token: String) {
        logger.info("Applying DRM token")

        // The id must equal the rawData used as key in refreshDrmToken. Each future is completed
        // once and then removed, so a repeated or unknown id is only logged.
        val completableFuture = refreshDRMTokenFutures[id]

        if (completableFuture != null) {
            completableFuture.complete(token)
            refreshDRMTokenFutures.remove(id)
        } else {
            logger.info("Applied a DRM token without a matching completable future")
        }
    }

    /**
     * Converts the companion config into the TUB format; returns null when there is no config or no containers.
     */
    private fun convertCompanionConfig(adCompanionConfig: AdCompanionConfig?): CompanionAdConfiguration? {
        // Containers missing any of id, view or active flag are skipped with an error. An empty
        // container list still returns a configuration with no containers.
        if (adCompanionConfig === null) return null

        val containers = adCompanionConfig.containers ?: return null

        val adCompanionContainers: MutableList<CompanionAdContainer> = mutableListOf()

        for (container in containers) {
            val id = container.id
            val containerView = container.container
            val active = container.active
            val adContainer: CompanionAdContainer? = if (id != null && active != null && containerView != null) {
                CompanionAdContainer(
                    id,
                    containerView,
                    active
                )
            } else {
                logger.error("[TubEngine] Companion ad configuration failed on conversion to Tub expected format, a required property was missing. One or more of id, active, viewGroup was null.")
                null
            }
            // -- only insert if the conversion succeeded.
            if (adContainer != null) {
                adCompanionContainers.add(adContainer)
            }
        }

        // -- fallback to true for clearOnAdFinished if undefined
        return CompanionAdConfiguration(
            adCompanionContainers,
            adCompanionConfig.clearOnAdFinished ?: true
        )
    }

    /**
     * Sorts the available video qualities, filters them by the configured min/max bitrate
     * and converts them into media profiles.
     */
    private fun getMediaProfilesFiltered(): List<MediaProfile> {
        // Uses the same range rule as the adaptation callback, so the profiles reported to the
        // bridge match the qualities the player may pick. A missing source or one without qualities gives an empty list.
        val modeList = getVideoProfiles()?.sortedBy { it.bitrate }

        if (modeList.isNullOrEmpty()) {
            return listOf()
        }

        // Keep only the values within the configured bitrate range
        val filteredModes: List<VideoQuality> = if (config.mediaConfig?.minBitrate != null || config.mediaConfig?.maxBitrate != null) {
            val originalMin = modeList.first().bitrate.toDouble()
            val originalMax = modeList.last().bitrate.toDouble()

            val bpsLow = config.mediaConfig?.minBitrate?.let {
                convertToBps(it.toDouble()) } ?: originalMin
            val bpsHigh = config.mediaConfig?.maxBitrate?.let {
                convertToBps(it.toDouble()) } ?: originalMax

            modeList.filter {
                val bps = it.bitrate.toDouble()
                // Same clamped range as the adaptation callback. With 800k, 2M and 5M and min =
                // 6000, only 5M remains.
                bps >= min(bpsLow, originalMax) && bps <= max(bpsHigh, originalMin)
            }
        } else {
            modeList
        }

        // Descending bitrate order
        val reversedFilteredModes = filteredModes.sortedBy { -it.bitrate }

        return reversedFilteredModes.map {
            // A null label becomes an empty string.
            MediaProfile(
                it.id,
                "",
                it.bitrate,
                it.width,
                it.height,
                it.label ?: "",
                it.frameRate
            )
        }.toList()
    }

    override fun destroy() {
        // Teardown is partly posted, so the engine and views are released on the main thread after
        // this returns.
        destroyTub()
    }

    override fun setInternalFriendlyObstructions(friendlyObstructions: List<PlayerFriendlyObstruction>) {
        // toMutableList makes a new list, so later changes to the caller's list do not affect it.
        internalFriendlyObstructions = friendlyObstructions.toMutableList()
    }

    override fun onCompanionAdClicked(clickThroughUrl: String) {
        // Invalid URLs are only logged. FLAG_ACTIVITY_NEW_TASK allows starting the browser from a
        // context that is not an Activity.
        if (URLUtil.isValidUrl(clickThroughUrl)) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(clickThroughUrl)
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } else {
            logger.warning("[TubEngine] Invalid companion clickThroughUrl provided")
        }
    }

    override fun setPlaybackSpeed(playbackSpeed: Double) {
        // Called directly on the engine; unlike updatePlaybackSpeed, this neither posts nor
        // updates the config.
        engine?.setPlaybackSpeed(playbackSpeed)
    }

    /**
     * For example, 2500 kbps gives 2,500,000 bps.
     */
    private fun convertToBps(kbps: Double): Double = kbps * 1000.0

    /**
     * For example, 2,500,000 bps gives 2500.0 kbps.
     */
    private fun convertToKbps(bps: Int): Double = bps / 1000.0

    // ------ EVENT LISTENERS -------

    // Listener for the player ready event
    private val OnReadyListener = EventListener<PlayerEvent.Ready> {
        // Every adaptive type (Dash, Hls, Smooth) counts as HLS here; progressive or missing
        // sources do not.
        val isHLS = when (engine?.source?.config?.type) {
            SourceType.Dash, SourceType.Hls, SourceType.Smooth -> true
            SourceType.Progressive, null -> false
        }
        val isLive = engine?.isLive
        val duration = engine?.getMediaDuration() ?: 0.0
        val profileModes = getMediaProfilesFiltered()
        val currentProfile =
            engine?.source?.selectedVideoQuality?.id ?: ""

        // The duration is sent only when isLive is exactly false; live or unknown sends -1. The
        // order is loaded, then ad breaks, then ready.
        call(
            nexusBridge, VideoEngineCommand.HandleMediaLoaded(
                MediaLoadedData(
                    isLive,
                    false,
                    isHLS,
                    container.width,
                    container.height,
                    profileModes,
                    currentProfile,
                    if (isLive == false) duration else -1,
                    getSeekableRange(),
                    getBufferedRange(engine?.currentTime ?: 0.0),
                )
            )
        )

        propagateAdBreaks()

        // -- resets the time report counter so that ad breaks are propagated again on the first time change
        _timeChangedCount = 0

        call(nexusBridge, VideoEngineCommand.HandleMediaReady)
    }

    private val OnVideoDownloadQualityChangedListener =
        EventListener<SourceEvent.VideoDownloadQualityChanged> {
            // Pairs the newly requested quality's details with the id of the quality currently
            // selected on the source.
            val downloadingMode = engine?.source?.selectedVideoQuality?.id
                ?: ""
            call(
                nexusBridge,
                VideoEngineCommand.HandleMediaRequestProfileChanged(
                    MediaProfileChangedData(
                        it.newVideoQuality?.label ?: "",
                        it.newVideoQuality?.frameRate ?: 0.0,
                        it.newVideoQuality?.bitrate ?: 0,
                        container.width,
                        container.height,
                        downloadingMode,
                        "",
                        it.newVideoQuality?.width ?: 0,
                        it.newVideoQuality?.height ?: 0
                    )
                )
            )
        }

    private val OnVideoQualityChangedListener =
        EventListener<SourceEvent.VideoQualityChanged> {
            // Reports only the id of the quality the player now targets.
            call(
                nexusBridge,
                VideoEngineCommand.HandleMediaTargetProfileChanged(it.newVideoQuality.id)
            )
        }

    private val OnVideoPlaybackQualityChangedListener = EventListener<PlayerEvent.VideoPlaybackQualityChanged> {
        // A missing quality is logged and nothing is sent.
        if (it.newVideoQuality == null) {
            logger.warning("[onVideoPlaybackQualityChangedListener] Unexpected, `newVideoQuality` is null")
            return@EventListener
        }

        val currentProfile = engine?.source?.selectedVideoQuality?.id ?: ""

        call(
            nexusBridge,
            VideoEngineCommand.HandleMediaProfileChanged(
                MediaProfileChangedData(
                    it.newVideoQuality?.label ?: "",
                    it.newVideoQuality?.frameRate ?: 0.0,
                    it.newVideoQuality?.bitrate ?: 0.0,
                    container.width,
                    container.height,
                    currentProfile,
                    "",
                    it.newVideoQuality?.width ?: 0,
                    it.newVideoQuality?.height ?: 0
                )
            )
        )
    }

    private val OnStallStartedListener = EventListener<PlayerEvent.StallStarted> {
        call(nexusBridge, VideoEngineCommand.HandleMediaBufferingStarted)
    }

    private val OnStallEndedListener = EventListener<PlayerEvent.StallEnded> {
        call(nexusBridge, VideoEngineCommand.HandleMediaBufferingFinished)
    }

    private val OnPlayingListener = EventListener<PlayerEvent.Playing> {
        // The first Playing event since the last forwarded stop reports a start; every later one
        // reports a resume.
        if (!_isStarted) {
            _isStarted = true
            call(nexusBridge, VideoEngineCommand.HandleMediaStarted)
        } else {
            logger.debug("Resuming playback")
            call(nexusBridge, VideoEngineCommand.HandleResumed)
        }
    }

    private val OnPausedListener = EventListener<PlayerEvent.Paused> {
        call(nexusBridge, VideoEngineCommand.HandlePaused)
    }

    /** Fires when posting an update of the current time from the player to the app */
    private val OnTimeChangedListener = EventListener<PlayerEvent.TimeChanged> { evt ->
        // Propagate the ad breaks on the first time change after the media is ready.
        if (++_timeChangedCount == 1) {
            propagateAdBreaks()
        }
        // No time updates are sent before playback has started.
        if (_isStarted) {
            val time = evt.time
            // The absolute time is the engine's offset plus the event time; for example, offset
            // 1000 and time 12.5 give 1012.5. No engine gives 0.
            val absoluteTime = engine?.let { it.playbackTimeOffsetToAbsoluteTime + time } ?: 0.0
            call(
                nexusBridge,
                VideoEngineCommand.HandleTimeChanged(
                    TimeChangedData(
                        time,
                        absoluteTime,
                        getDuration(),
                        getSeekableRange(),
                        getBufferedRange(time),
                    )
                )
            )
        }
    }

    private val OnSeekListener = EventListener<PlayerEvent.Seek> {
        // Passes the from and to times of the seek event.
        handleSeekStarted(it.from.time, it.to.time)
    }

    // No-op; seek completion is reported through onSeekedListener.
    private val OnPlayerSeekedListener = EventListener<PlayerEvent.Seeked> {}

    /**
     * Listens to TUB's own seeked events, which report the time where the seek finished.
     */
    private val onSeekedListener: (Tub.Seeked) -> Unit = {
        handleSeekFinished(it)
    }

    /**
     * Live time shifts go through the same bridge commands as seeks.
     */
    private val OnTimeShiftListener = EventListener<PlayerEvent.TimeShift> {
        handleTimeShiftStarted(it)
    }


    private val OnTimeShiftedListener = EventListener<PlayerEvent.TimeShifted> {
        handleTimeShifted(it)
    }

    private val OnUnmutedListener = EventListener<PlayerEvent.Unmuted> {
        call(nexusBridge, VideoEngineCommand.HandleMuteChanged(MuteChangedData(false)))
    }


    private val OnMutedListener = EventListener<PlayerEvent.Muted> {
        call(nexusBridge, VideoEngineCommand.HandleMuteChanged(MuteChangedData(true)))
    }

    // Converts SCTE and EMSG metadata entries into timed metadata events.
    private val OnMetadataParsedListener =
        EventListener<SourceEvent.MetadataParsed> {
            // Mocked metadata replaces real metadata entirely.
            if (disabledTimedMetadata) {
                logger.debug("Suppressing metadata parsed event for: ${it.type}")
                return@EventListener
            }
            val currentTime = engine?.currentTime
            val absoluteTime = it.metadata.startTime
            // Each entry is mapped to a payload; unsupported entries map to null and are filtered
            // out.
            val metadata = (0 until it.metadata.length()).map { index ->
                val metadata = it.metadata[index]

                when (metadata.type) {
                    "SCTE" -> {
                        metadata as ScteMessage
                        // SCTE entries are kept only when their value starts with "/", and go out
                        // as a tag CUE attribute.
                        if (metadata.value?.startsWith("/") == true) {
                            mapOf(
                                "source" to VideoEngineMetadataSourceType.TAG,
                                "metadataType" to VideoEngineMetadataType.SCTE,
                                "metadata" to mapOf(
                                    "subType" to VideoEngineMetadataType.SCTE.value,
                                    "attributes" to mapOf(
                                        "CUE" to metadata.value
                                    )
                                )
                            )
                        } else null
                    }
                    "EMSG" -> {
                        metadata as EventMessage
                        val subType =
                            if (metadata.schemeIdUri.contains("id3")) VideoEngineMetadataType.ID3 else VideoEngineMetadataType.EMSG
                        mapOf(
                            "source" to VideoEngineMetadataSourceType.EMBEDDED,
                            "metadataType" to VideoEngineMetadataType.EMSG,
                            "metadata" to mapOf(
                                "subType" to subType.value,
                                "id" to metadata.id.toString(),
                                "messageData" to metadata.messageData.toString(Charsets.UTF_8),
                            )
                        )
                    }
                    else -> null
                }
            }.filterNotNull().toList()

            // Each entry is sent separately with the same times attached
            metadata.forEach {
                // Every entry carries the same current time and start time.
                call(
                    nexusBridge,
                    VideoEngineCommand.HandleMediaTimedMetadataParsed(
                        MediaTimedMetadataData(
                            currentTime,
                            absoluteTime,
                            null,
                            it["source"] as? VideoEngineMetadataSourceType,
                            it["metadataType"] as? VideoEngineMetadataType,
                            it["metadata"] as? Map<String, Any>,
                        )
                    )
                )
            }
        }

    private val OnSourceUnloadedListener = EventListener<SourceEvent.Unloaded> {
        // Ignore this event unless playback started or a stop was requested
        if (!_isStarted && !this._isStopping) {
            // An unload that arrives before playback started and without a stop() request is not
            // forwarded.
            logger.warning("Suppressing this event, we will not invoke HandleStopped as this is likely triggered by a known TUB issue")
        } else {
            logger.debug("Allowing source unloaded event to translate -> HandleStopped")
            // Both flags are cleared, so the next unload needs a new start or stop() before it is
            // forwarded.
            _isStarted = false
            _isStopping = false

            call(nexusBridge, VideoEngineCommand.HandleStopped)
        }
    }

    private val OnPlaybackFinishedListener = EventListener<PlayerEvent.PlaybackFinished> {
        call(nexusBridge, VideoEngineCommand.HandleMediaFinished)
    }

    private val OnAudioAddedListener = EventListener<SourceEvent.AudioTrackAdded> {
        call(
            nexusBridge,
            VideoEngineCommand.HandleMediaAudioTrackAvailabilityChanged(
                TubAudioHelpers.normalizeTubAudioTrack(it.audioTrack)
            )
        )
    }


    private val OnAudioChangedListener = EventListener<SourceEvent.AudioTrackChanged> {
        val newAudioTrack = it.newAudioTrack
        // A track change with no new track sends nothing.
        if (newAudioTrack == null) {
            // Nothing to report without a selected track.
            return@EventListener
        }

        call(
            nexusBridge, VideoEngineCommand.HandleMediaAudioTrackSelected(
                TubAudioHelpers.normalizeTubAudioTrack(newAudioTrack)
            )
        )
    }

    /**
     * Player errors are reported in the General domain.
     */
    private val OnPlayerErrorListener = EventListener<PlayerEvent.Error> {
        logger.debug("${it} (${it.code} -- ${it.message})")
        call(
            nexusBridge,
            VideoEngineCommand.HandleMediaError(
                it.code.value,
                it.message,
                MediaDomain.General
            )
        )
    }

    /**
     * Source errors are reported in the DRM domain.
     */
    private val OnSourceErrorListener = EventListener<SourceEvent.Error> {
        logger.debug("${it} (${it.code} -- ${it.message})")
        call(
            nexusBridge,
            VideoEngineCommand.HandleMediaError(
                it.code.value,
                it.message,
                MediaDomain.DRM
            )
        )
    }

    /**
     * Open measurement errors go to their own bridge command with code and message.
     */
    private val onOMErrorListener: (OMErrorEvent) -> Unit = {
        call(nexusBridge, VideoEngineCommand.HandleOpenMeasurementError(it.code.value, it.message))
    }

    private val OnAdBreakStartedListener = EventListener<PlayerEvent.AdBreakStarted> {
        // -- for live feeds, ad breaks are re-propagated as new ones occur.
        if (engine?.isLive == true) {
            propagateAdBreaks()
        }

        // Prefer the engine's active ad break, falling back to the event's ad break.
        val adBreak = engine?.activeAdBreak ?: it.adBreak as? AdBreak

        // With neither an active nor an event ad break, the error is logged and nothing is sent.
        if (adBreak == null) {
            logger.error("onAd: hit an ad break from listener without an active ad break being available. OnAdBreakStartedListener")
            return@EventListener
        }

        if (adBreak.ads.isEmpty()) {
            logger.warning("Missing ad creatives information in ad break.")
        }

        // Sends starting, then loaded with the break's duration, then started. An ad break with no
        // ads is still reported after the warning.
        call(
            nexusBridge, VideoEngineCommand.HandleAdStarting(adBreak.toAdBreak(engine?.isLive))
        )

        call(
            nexusBridge, VideoEngineCommand.HandleAdLoaded(adBreak.duration)
        )

        call(nexusBridge, VideoEngineCommand.HandleAdStarted)
    }

    private val OnAdBreakFinishedListener = EventListener<PlayerEvent.AdBreakFinished> {
        call(nexusBridge, VideoEngineCommand.HandleAdFinished)
        // For live streams, clear the ad break list once a break has finished.
        if (engine?.isLive == true) {
            call(nexusBridge, VideoEngineCommand.HandleAdBreakListChange(listOf()))
        }
    }

    private val OnAdStartedListener = EventListener<PlayerEvent.AdStarted> {
        // Prefer the engine's active ad, falling back to the event's ad.
        val ad = engine?.activeAd ?: it.ad as? Ad

        if (ad == null) {
            logger.error("onAd: hit an ad from listener without an active ad. AdStartedListener")
        }

        // The creative takes its click-through URL and duration from the event.
        val creative = ad.toAdCreative(it.clickThroughUrl, it.duration)

        call(nexusBridge, VideoEngineCommand.HandleAdCreativeStarted(creative))
        logger.debug("OnAdStarted -- $ad")
    }

    private val OnAdFinishedListener = EventListener<PlayerEvent.AdFinished> {
        // Ends the current creative; the whole break ends in OnAdBreakFinishedListener.
        call(nexusBridge, VideoEngineCommand.HandleAdCreativeEnded)
    }

    private val OnAdErrorListener = EventListener<PlayerEvent.AdError> {
        call(nexusBridge, VideoEngineCommand.HandleAdError(it))
    }

    private val OnSubtitleAddedListener = EventListener<SourceEvent.SubtitleTrackAdded> {
        // Added tracks are normalized as not selected.
        call(
            nexusBridge, VideoEngineCommand.HandleCaptionTrack(
                CaptionTrackAction.ADDED,
                TubCCHelpers.normalizeTubSubtitleTrack(it.subtitleTrack, false)
            )
        )
    }

    private val OnSubtitleChangedListener = EventListener<SourceEvent.SubtitleTrackChanged> {
        // The old track is reported as deselected before the new one is reported as selected, and
        // only the new one is normalized as selected.
        if (it.oldSubtitleTrack != null) {
            call(
                nexusBridge,
                VideoEngineCommand.HandleCaptionTrack(
                    CaptionTrackAction.DESELECTED,
                    TubCCHelpers.normalizeTubSubtitleTrack(it.oldSubtitleTrack!!, false)
                )
            )
        }

        // Report what's changing over now.
        if (it.newSubtitleTrack != null) {
            call(
                nexusBridge,
                VideoEngineCommand.HandleCaptionTrack(
                    CaptionTrackAction.SELECTED,
                    TubCCHelpers.normalizeTubSubtitleTrack(it.newSubtitleTrack!!, true)
                )
            )
        }
    }

    private val OnDurationChanged = EventListener<SourceEvent.DurationChanged> {
        // -- for live feeds, ad breaks are re-propagated when the duration changes.
        if (engine?.isLive == true) {
            propagateAdBreaks()
        }
    }

    private val OnSubtitleRemovedListener = EventListener<SourceEvent.SubtitleTrackRemoved> {
        call(
            nexusBridge,
            VideoEngineCommand.HandleCaptionTrack(
                CaptionTrackAction.REMOVED,
                TubCCHelpers.normalizeTubSubtitleTrack(it.subtitleTrack, false)
            )
        )
    }

    // Cues are only reported with the id of the currently selected subtitle track.
    private val OnCueEnterListener = EventListener<PlayerEvent.CueEnter> {
        val id = engine?.source?.selectedSubtitleTrack?.id
        // Without a selected track the cue is logged and dropped.
        if (id == null) {
            logger.error("OnCueEnter: Could not locate parent track identifier")
            return@EventListener
        }

        // Convert cue, and trigger event
        val cue = TubCCHelpers.normalizeTubSubtitleCue(id, it.cue)
        call(nexusBridge, VideoEngineCommand.HandleCaptionCue(CaptionCueAction.ENTERED, cue))
    }

    private val OnCueExitListener = EventListener<PlayerEvent.CueExit> {
        val id = engine?.source?.selectedSubtitleTrack?.id
        // Same rule as on cue enter: without a selected track the cue is dropped.
        if (id == null) {
            logger.error("OnCueExit: Could not locate parent track identifier")
            return@EventListener
        }

        call(
            nexusBridge,
            VideoEngineCommand.HandleCaptionCue(CaptionCueAction.EXITED, TubCCHelpers.normalizeTubSubtitleCue(id, it.cue))
        )
    }

    private val OnPictureInPictureEnterListener = EventListener<PlayerEvent.PictureInPictureEnter> {
        // Forwarded from the player view, where these listeners are registered.
        call(nexusBridge, VideoEngineCommand.HandlePictureInPictureEntered)
    }

    private val OnPictureInPictureExitListener = EventListener<PlayerEvent.PictureInPictureExit> {
        call(nexusBridge, VideoEngineCommand.HandlePictureInPictureExited)
    }

    // Runs after all listeners above have been initialized.
    init {
        // Kotlin runs initializers in declaration order, so the listener fields above already
        // exist here. initializeTub returns after posting its setup, so the engine is null until
        // the main thread runs that block.
        initializeTub()
    }
}
