/*
 * Reports ad playback from the player to the Open Measurement SDK so that verification scripts can
 * measure each ad. Once activate() has run, player listeners drive the work: an ad start opens an
 * AdSession with the player view and registered obstructions, then sends loaded, impression and
 * start events. Later player events become media events on that session, and ad finish or error
 * closes it. The adSession field is the shared state; handlers send nothing while it is null.
 * Friendly obstructions live in a set that outlives sessions, so they are re-registered on each
 * new session.
 */
package com.bitmovin.player.integration.openmeasurement

import android.view.View
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.integration.openmeasurement.utils.omidJs
import com.bitmovin.player.integration.openmeasurement.utils.parseVerificationScripts
import com.bitmovin.player.integration.util.BitLog
import com.bitmovin.player.integration.velnodex.AdBreakPosition
import com.iab.omid.library.turner.Omid
import com.iab.omid.library.turner.adsession.AdEvents
import com.iab.omid.library.turner.adsession.AdSession
import com.iab.omid.library.turner.adsession.AdSessionConfiguration
import com.iab.omid.library.turner.adsession.AdSessionContext
import com.iab.omid.library.turner.adsession.CreativeType
import com.iab.omid.library.turner.adsession.ImpressionType
import com.iab.omid.library.turner.adsession.Owner
import com.iab.omid.library.turner.adsession.Partner
import com.iab.omid.library.turner.adsession.media.InteractionType
import com.iab.omid.library.turner.adsession.media.MediaEvents
import com.iab.omid.library.turner.adsession.media.PlayerState
import com.iab.omid.library.turner.adsession.media.Position
import com.iab.omid.library.turner.adsession.media.VastProperties

/**
 * Needs config to carry a player, a player view that can be cast to View, and an Android context.
 * onErrorCallback receives failures from registering or removing obstructions instead of having
 * them thrown.
 */
class OMBitmovinAdapter(
    private val config: OMAnalyticsConfiguration,
    private val onErrorCallback: (OMErrorCode, Exception) -> Unit
) {
    /**
     * Null outside an ad. It is set in startAdSession and cleared in finishAdSession, and
     * dispatchEvent uses it as the gate for every media event.
     */
    private var adSession: AdSession? = null
    /**
     * Replaced each time a session starts, so the handlers reach the media events of the latest
     * session.
     */
    private var mediaEvents: MediaEvents? = null
    /**
     * Read only when a session starts, so a change takes effect from the next ad session, not the
     * current one.
     */
    var referenceData: String = ""

    /**
     * Set semantics drop duplicates by equality, so adding the same obstruction twice registers it
     * once.
     */
    private val friendlyObstructions = mutableSetOf<OMFriendlyObstruction>()

    /**
     * Both lateinit fields are assigned in initOMSDK during init, before any session can use them.
     */
    private lateinit var partner: Partner
    private lateinit var omidJs: String

    init {
        // Sets BitLog's enabled flag from config before any of the logging below.
        BitLog.isEnabled = config.debug

        initOMSDK()
    }

    private fun initOMSDK() {
        omidJs = config.context.omidJs()
        partner = Partner.createPartner(config.partner, "0.191.0")
    }

    /**
     * Must run before the first ad start. Handlers are wired here only when isOMListenerLoaded is
     * false; otherwise no listener is added by this class.
     */
    fun activate(isOMListenerLoaded: Boolean) {
        Omid.activate(config.context.applicationContext)

        if (!isOMListenerLoaded) {
            addPlayerListeners()
        }
    }

    /**
     * The handlers are stored as property values, not created anew, so removePlayerListeners can
     * pass the same instances and actually detach them.
     */
    private fun addPlayerListeners() {
        config.player.apply {
            addListener(PlayerEvent.AdStarted::class.java, onAdStarted)
            addListener(PlayerEvent.AdFinished::class.java, onAdFinished)
            addListener(PlayerEvent.AdClicked::class.java, onAdClicked)
            addListener(PlayerEvent.AdError::class.java, onAdError)
            addListener(PlayerEvent.Error::class.java, onError)
            addListener(PlayerEvent.AdQuartile::class.java, onAdQuartile)
            addListener(PlayerEvent.Paused::class.java, onPaused)
            addListener(PlayerEvent.Playing::class.java, onPlaying)
            addListener(PlayerEvent.StallStarted::class.java, onStallStarted)
            addListener(PlayerEvent.StallEnded::class.java, onStallEnded)
            addListener(PlayerEvent.Muted::class.java, onMuted)
            addListener(PlayerEvent.Unmuted::class.java, onUnmuted)
            addListener(PlayerEvent.FullscreenEnter::class.java, onFullscreenEnter)
            addListener(PlayerEvent.FullscreenExit::class.java, onFullscreenExit)
            addListener(PlayerEvent.AdSkipped::class.java, onAdSkipped)
        }
    }

    /**
     * Mirrors addPlayerListeners one to one; a handler added there but not here would stay
     * attached after destroy.
     */
    private fun removePlayerListeners() {
        config.player.apply {
            removeListener(PlayerEvent.AdStarted::class.java, onAdStarted)
            removeListener(PlayerEvent.AdFinished::class.java, onAdFinished)
            removeListener(PlayerEvent.AdClicked::class.java, onAdClicked)
            removeListener(PlayerEvent.AdError::class.java, onAdError)
            removeListener(PlayerEvent.Error::class.java, onError)
            removeListener(PlayerEvent.AdQuartile::class.java, onAdQuartile)
            removeListener(PlayerEvent.Paused::class.java, onPaused)
            removeListener(PlayerEvent.Playing::class.java, onPlaying)
            removeListener(PlayerEvent.StallStarted::class.java, onStallStarted)
            removeListener(PlayerEvent.StallEnded::class.java, onStallEnded)
            removeListener(PlayerEvent.Muted::class.java, onMuted)
            removeListener(PlayerEvent.Unmuted::class.java, onUnmuted)
            removeListener(PlayerEvent.FullscreenEnter::class.java, onFullscreenEnter)
            removeListener(PlayerEvent.FullscreenExit::class.java, onFullscreenExit)
            removeListener(PlayerEvent.AdSkipped::class.java, onAdSkipped)
        }
    }

    /**
     * Runs the block only while a session exists, so events outside an ad are dropped. An
     * IllegalStateException from the SDK is logged and swallowed; other exceptions still
     * propagate.
     */
    private fun dispatchEvent(event: () -> Unit) {
        adSession?.let {
            try {
                event()
            } catch (exception: IllegalStateException) {
                BitLog.e("Failed to send media event because ad session is finished")
            }
        }
    }

    /**
     * A new obstruction is stored for future sessions and registered at once on the current
     * session if one is open; a duplicate does neither.
     */
    fun addFriendlyObstruction(friendlyObstruction: OMFriendlyObstruction) {
        if (friendlyObstructions.add(friendlyObstruction)) {
            BitLog.d("Adding friendly obstruction ${friendlyObstruction.view?.id}")
            addFriendlyObstructionToAdSession(friendlyObstruction)
        }
    }

    /**
     * With no session this does nothing. Any SDK failure goes to onErrorCallback with the
     * obstruction id, and the detailed reason is added to the message only when the view is
     * non-null.
     */
    private fun addFriendlyObstructionToAdSession(friendlyObstruction: OMFriendlyObstruction) {
        try {
            adSession?.addFriendlyObstruction(
                friendlyObstruction.view,
                friendlyObstruction.purpose.purpose,
                friendlyObstruction.detailedReason,
            )
        } catch (e: Exception) {
            onErrorCallback(
                OMErrorCode.FRIENDLY_OBSTRUCTION_REGISTER_FAIL,
                Exception(
                    "Failed to register obstruction [${friendlyObstruction.id}]. " +
                            "Reason [${e.message}${
                                if (friendlyObstruction.view == null) "" else ": ${friendlyObstruction.detailedReason}"
                            }]}"
                )
            )
        }
    }

    fun addFriendlyObstructions(friendlyObstructions: List<OMFriendlyObstruction>) {
        friendlyObstructions.forEach {
            addFriendlyObstruction(it)
        }
    }

    /**
     * Removes the obstruction from the set and the session, then nulls its view so the object no
     * longer holds the View. A failure at any step goes to onErrorCallback, and the steps after it
     * are skipped.
     */
    fun removeFriendlyObstruction(friendlyObstruction: OMFriendlyObstruction) {
        try {
            BitLog.d("Removing friendly obstruction ${friendlyObstruction.view?.id}")
            friendlyObstructions.remove(friendlyObstruction)
            adSession?.removeFriendlyObstruction(friendlyObstruction.view)
            friendlyObstruction.view = null
        } catch (e: Exception) {
            onErrorCallback(OMErrorCode.FRIENDLY_OBSTRUCTION_UNREGISTER_FAIL, e)
        }
    }

    fun removeFriendlyObstructions(friendlyObstructions: List<OMFriendlyObstruction>) {
        friendlyObstructions.forEach {
            removeFriendlyObstruction(it)
        }
    }

    /**
     * Clears the stored set as well, so later sessions start with no obstructions.
     */
    fun removeAllFriendlyObstructions() {
        BitLog.d("Removing friendly obstructions ${friendlyObstructions.map { it.view?.id }}")
        friendlyObstructions.clear()
        adSession?.removeAllFriendlyObstructions()
    }

    /**
     * Without an active ad, no new session is made and adSession keeps whatever it held before.
     */
    private fun startAdSession() {
        val ad = config.player.activeAd ?: return

        // Null when the ad has no verifications, and that null is passed straight into the session
        // context.
        val verificationScripts = ad.velnodexAdVerifications?.parseVerificationScripts()
        val creativeType = CreativeType.VIDEO
        val impressionType = ImpressionType.VIEWABLE
        val owner = Owner.NATIVE
        val mediaEventsOwner = Owner.NATIVE
        // Verification scripts are not isolated, and impressions count as viewable. The impression
        // is sent as soon as the ad has loaded, below.
        val isolateVerificationScripts = false

        val adSessionConfiguration =
            AdSessionConfiguration.createAdSessionConfiguration(
                creativeType,
                impressionType,
                owner,
                mediaEventsOwner,
                isolateVerificationScripts
            )

        val adSessionContext =
            AdSessionContext.createNativeAdSessionContext(
                partner,
                omidJs,
                verificationScripts,
                null,
                referenceData
            )

        // Overwrites any earlier session reference without finishing it.
        adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext)

        adSession?.apply {
            // The view, then obstructions, then the media events handle are all set up before
            // start(), so the session starts already knowing what to measure.
            registerAdView(config.playerView as View)
            // Re-registers every stored obstruction, including ones added while no session
            // existed.
            friendlyObstructions.forEach(::addFriendlyObstructionToAdSession)

            mediaEvents = MediaEvents.createMediaEvents(this)

            BitLog.d(
                "Starting ad session: verification scripts: ${verificationScripts?.map { it.resourceUrl }}, " +
                        "referenceData=$referenceData, " +
                        "friendlyObstructions=${
                            friendlyObstructions.joinToString { "viewId=${it.view?.id}, purpose=${it.purpose}, reason=${it.detailedReason}" }
                        }"
            )

            start()

            // Any break that is neither MIDROLL nor POSTROLL, including one with no active break, is
            // reported as PREROLL.
            val isMidroll = config.player.activeAdBreak?.position == AdBreakPosition.MIDROLL
            val isPostroll = config.player.activeAdBreak?.position == AdBreakPosition.POSTROLL
            // Example: activeAdBreak at MIDROLL gives Position.MIDROLL, and a null activeAdBreak
            // makes both flags false, which gives PREROLL.
            val position = if (isMidroll) Position.MIDROLL else if (isPostroll) Position.POSTROLL else Position.PREROLL
            val isAutoPlay = true

            val adEvents = AdEvents.createAdEvents(this)
            // loaded and impressionOccurred are sent right after start(), before the media start
            // event from onAdStarted.
            adEvents.loaded(
                VastProperties.createVastPropertiesForNonSkippableMedia(
                    isAutoPlay,
                    position,
                )
            )
            adEvents.impressionOccurred()

            BitLog.d("Ad events loaded")
            BitLog.d("Ad events impressionOccurred")
        }
    }

    /**
     * Opens the session first so that dispatchEvent below finds it and the start event reaches the
     * new session.
     */
    private val onAdStarted: (event: PlayerEvent.AdStarted) -> Unit = {
        startAdSession()

        dispatchEvent {
            // The inner catch takes every exception, including the SDK's IllegalStateException, so
            // dispatchEvent's own catch never sees one from here and the failure is only logged.
            try {
                val duration = it.duration.toFloat()
                // Player volume is on a 0 to 100 scale; 80 becomes 0.8.
                val volume = config.player.volume / 100.0f
                val clampedDuration = if (duration < 0) 0.0f else duration
                // Keeps values in range. A duration of -1 becomes 0, and a volume of 150 becomes
                // 1.5, which is clamped to 1.0.
                val clampedVolume = if (volume < 0) 0.0f else if (volume > 1) 1.0f else volume

                BitLog.d(
                    "Sending media event - start: duration=$clampedDuration, volume:$clampedVolume"
                )
                mediaEvents?.start(clampedDuration, clampedVolume)
            } catch (e: Exception) {
                BitLog.d(
                    "Invalid media event data - duration=${config.player.duration.toFloat()}"
                )
            }
        }
    }

    /**
     * complete is sent before finishAdSession because once adSession is null, dispatchEvent would
     * drop it.
     */
    private val onAdFinished: (event: PlayerEvent.AdFinished) -> Unit = {
        dispatchEvent {
            BitLog.d("Sending media event - complete")
            mediaEvents?.complete()
        }

        finishAdSession()
    }

    /**
     * Ad errors and player errors close the session without sending complete.
     */
    private val onAdError: (event: PlayerEvent.AdError) -> Unit = {
        finishAdSession()
    }

    private val onError: (event: PlayerEvent.Error) -> Unit = {
        finishAdSession()
    }

    private val onAdQuartile: (event: PlayerEvent.AdQuartile) -> Unit = { event ->
        dispatchEvent {
            // Only the three inner quartiles are reported; any other quartile value sends nothing.
            when (event.quartile) {
                AdQuartile.FirstQuartile -> {
                    BitLog.d("Sending media event - firstQuartile")
                    mediaEvents?.firstQuartile()
                }
                AdQuartile.MidPoint -> {
                    BitLog.d("Sending media event - midpoint")
                    mediaEvents?.midpoint()
                }
                AdQuartile.ThirdQuartile -> {
                    BitLog.d("Sending media event - thirdQuartile")
                    mediaEvents?.thirdQuartile()
                }
                else -> {}
            }
        }
    }

    private val onPaused: (event: PlayerEvent.Paused) -> Unit = {
        dispatchEvent {
            BitLog.d("Sending media event - pause")
            mediaEvents?.pause()
        }
    }

    /**
     * Every Playing event becomes resume, including one that follows the ad start.
     */
    private val onPlaying: (event: PlayerEvent.Playing) -> Unit = {
        dispatchEvent {
            BitLog.d("Sending media event - resume")
            mediaEvents?.resume()
        }
    }

    private val onStallStarted: (event: PlayerEvent.StallStarted) -> Unit = {
        dispatchEvent {
            BitLog.d("Sending media event - bufferStart")
            mediaEvents?.bufferStart()
        }
    }

    private val onStallEnded: (event: PlayerEvent.StallEnded) -> Unit = {
        dispatchEvent {
            BitLog.d("Sending media event - bufferFinish")
            mediaEvents?.bufferFinish()
        }
    }

    private val onMuted: (event: PlayerEvent.Muted) -> Unit = {
        dispatchEvent {
            // Muting reports a volume of 0 and does not read the player volume.
            BitLog.d("Sending media event - volumeChange: 0")
            mediaEvents?.volumeChange(0.0f)
        }
    }

    private val onUnmuted: (event: PlayerEvent.Unmuted) -> Unit = {
        dispatchEvent {
            // Unlike in onAdStarted, this value is passed on without clamping; 80 gives 0.8.
            val volume = config.player.volume / 100.0f
            BitLog.d("Sending media event - volumeChange: $volume")
            mediaEvents?.volumeChange(volume)
        }
    }

    private val onFullscreenEnter: (event: PlayerEvent.FullscreenEnter) -> Unit = {
        dispatchEvent {
            BitLog.d("Sending media event - playerStateChange: FULLSCREEN")
            mediaEvents?.playerStateChange(PlayerState.FULLSCREEN)
        }
    }

    /**
     * Leaving fullscreen reports NORMAL, whatever state came before.
     */
    private val onFullscreenExit: (event: PlayerEvent.FullscreenExit) -> Unit = {
        dispatchEvent {
            BitLog.d("Sending media event - playerStateChange: NORMAL")
            mediaEvents?.playerStateChange(PlayerState.NORMAL)
        }
    }

    private val onAdSkipped: (event: PlayerEvent.AdSkipped) -> Unit = {
        dispatchEvent {
            BitLog.d("Sending media event - skipped")
            mediaEvents?.skipped()
        }
    }

    private val onAdClicked: (event: PlayerEvent.AdClicked) -> Unit = {
        dispatchEvent {
            BitLog.d("Sending media event - adClicked")
            // Every ad click is reported as a CLICK interaction.
            mediaEvents?.adUserInteraction(InteractionType.CLICK)
        }
    }

    /**
     * Clearing adSession makes later events no-ops through dispatchEvent. Calling this with no
     * session does nothing but log. mediaEvents is left as is.
     */
    private fun finishAdSession() {
        adSession?.finish()
        adSession = null

        BitLog.d("Ad session finished")
    }

    /**
     * Listeners are removed first so that no further player event can start a new session after
     * this one is finished.
     */
    fun destroy() {
        removePlayerListeners()

        finishAdSession()
    }
}
