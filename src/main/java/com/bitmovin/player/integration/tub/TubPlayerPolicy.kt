/*
 * Enforces ad-break rules during playback. It remembers which ad breaks have been watched,
 * redirects seeks that land near an unwatched break, and jumps past watched breaks when playback
 * reaches them. The listeners registered at construction share one map of watched breaks, keyed by
 * relative start: Loaded seeds it, AdBreakFinished adds to it, and TimeChanged plus a 100 ms
 * polling runnable read it to skip. removeEventListeners stops the polling and unregisters all
 * four listeners.
 */
package com.bitmovin.player.integration.tub

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.integration.util.BitLog
import com.bitmovin.player.integration.velnodex.AdBreak
import com.bitmovin.player.integration.velnodex.PlayerPolicy

class TubPlayerPolicy(private val tub: Tub) : PlayerPolicy {

    var trapDuration: Int = 0
    var skipWatchedAds = true
    private val watchedAdBreaks = mutableMapOf<Double, Boolean>()
    /**
     * The policy must be constructed on a thread that has a Looper, or this `!!` throws; the
     * polling runs on that thread.
     */
    private val adBreakWillStartHandler = Handler(Looper.myLooper()!!)
    /**
     * Keeps the runnable from being posted twice; only stopAdBreakRunnable resets it.
     */
    private var isRunnableRunning: Boolean = false
    private val adBreakWillStartRunnable = Runnable { checkAdBreakProximity() }

    /**
     * Near the very start (under 0.5 s), a break that is already current is skipped if watched.
     * Polling starts once the next break is under 1.2 s away, no ad is playing and polling is not
     * already running.
     */
    private val onTimeChanged: (PlayerEvent.TimeChanged) -> Unit = { event ->
        val nextAdBreak = tub.adTimeline?.nextAdBreak(event.time)
        if (event.time < 0.5) {
            val currentAdBreak = tub.adTimeline?.currentAdBreak(tub.currentTimeWithAds())
            if (currentAdBreak != null) {
                // The key 0.0 must also be present, in addition to the current break's start.
                if (watchedAdBreaks.containsKey(0.0) && watchedAdBreaks.containsKey(currentAdBreak.relativeStart)) {
                    skipAdBreakIfWatched(currentAdBreak)
                }
            }
        }

        if (nextAdBreak != null && nextAdBreak.relativeStart - event.time < 1.2 && !isRunnableRunning && !tub.isAd) {
            BitLog.d("Starting AdBreakWillStart timer")
            isRunnableRunning = true
            adBreakWillStartHandler.post(adBreakWillStartRunnable)
        }
    }

    private val onLoaded: (SourceEvent.Loaded) -> Unit = {
        BitLog.d("Source loaded")
        watchedAdBreaks.clear()
        tub.adTimeline?.let {
            for (adBreak in it.adBreaks) {
                // A zero-duration break counts as watched from load, so it never traps a seek.
                if (adBreak.duration == 0.0) {
                    BitLog.d("Marking ad break as watched ${adBreak.relativeStart}")
                    watchedAdBreaks[adBreak.relativeStart] = true
                }
            }
        }
    }

    /**
     * The last break before the current time is taken to be the one that just finished; it is
     * marked only once.
     */
    private val onAdBreakFinished: (PlayerEvent.AdBreakFinished) -> Unit = {
        val previousAdBreak = tub.adTimeline?.previousAdBreak(tub.currentTime)
        previousAdBreak?.let { adBreak ->
            if (!watchedAdBreaks.containsKey(adBreak.relativeStart)) {
                BitLog.d("Marking ad break as watched ${adBreak.relativeStart}")
                watchedAdBreaks[adBreak.relativeStart] = true
            }
        }
    }

    /**
     * A seek that canSeekTo moves (to whole seconds) is rerouted there; one it allows stays where it
     * is, so the rerouted seek's own Seek event settles instead of seeking again.
     */
    private val onSeek: (PlayerEvent.Seek) -> Unit = {
        val allowed = canSeekTo(it.to.time.toLong())
        if (allowed != it.to.time.toLong()) tub.player.seek(allowed.toDouble())
    }

    init {
        addEventListeners()
    }

    private fun addEventListeners() {
        with(tub) {
            on(onTimeChanged)
            on(onLoaded)
            on(onSeek)
            addListener(onAdBreakFinished)
        }
    }

    fun removeEventListeners() {
        stopAdBreakRunnable()
        with(tub) {
            off(onTimeChanged)
            off(onLoaded)
            off(onSeek)
            removeListener(onAdBreakFinished)
        }
    }

    override fun canPause(): Boolean {
        return true
    }

    override fun canSeek(): Boolean {
        return true
    }

    override fun canMute(): Boolean {
        return true
    }

    override fun canSkip(): Int {
        return 0
    }

    /**
     * Returns the seek target unchanged, or one second before an unwatched break. Example with
     * trapDuration 10 and an unwatched break at 60 lasting 30: a seek to 95 is 5 past its end
     * (90), so the result is 59. A seek to 55 is 5 before it, which also gives 59.
     */
    override fun canSeekTo(seekTarget: Long): Long {
        val prevAdBreak = tub.adTimeline?.previousAdBreak(seekTarget.toDouble())
        val nextAdBreak = tub.adTimeline?.nextAdBreak(seekTarget.toDouble())
        if (prevAdBreak != null) {
            // A watched previous break allows the seek at once, before the next break is checked.
            if (checkForAdBreakWatched(prevAdBreak.relativeStart)) {
                BitLog.d("Previous ad break has been watched. Allowing seek to $seekTarget")
                return seekTarget
            }

            // A target inside the break gives a negative difference, so it is also trapped, even
            // when trapDuration is 0.
            if (seekTarget - (prevAdBreak.relativeStart + prevAdBreak.duration) < trapDuration) {
                val intoAdDestination = (prevAdBreak.relativeStart - 1).toLong()
                BitLog.d("Seeking into the ad trap. Adjusting seek to $intoAdDestination")
                return intoAdDestination
            }
        }

        if (nextAdBreak != null) {
            if (checkForAdBreakWatched(nextAdBreak.relativeStart)) {
                BitLog.d("Next ad break has been watched. Allowing seek to $seekTarget")
                return seekTarget
            }
            // Only measures the gap before the break starts, so a target exactly at the start (gap
            // 0) is trapped unless trapDuration is 0.
            if (nextAdBreak.relativeStart - seekTarget < trapDuration) {
                val intoAdDestination = (nextAdBreak.relativeStart - 1).toLong()
                BitLog.d("Seeking into the ad trap. Adjusting seek to $intoAdDestination")
                return intoAdDestination
            }
        }

        BitLog.d("Allowing seek to $seekTarget")
        return seekTarget
    }

    /**
     * Check if the user should be allowed to seek across remembered ad breaks
     * If not, only let them seek between remembered ad breaks
     */
    private fun checkForAdBreakWatched(adStartTime: Double): Boolean {
        return watchedAdBreaks.containsKey(adStartTime) && skipWatchedAds
    }

    /**
     * Re-posts itself every 100 ms until the next break is under 0.3 s away, then stops and skips
     * that break if it is watched. Polling also stops if an ad starts playing.
     */
    private fun checkAdBreakProximity(): Unit {
        val currentTime = tub.player.currentTime
        val nextAdBreak: AdBreak? = tub.adTimeline?.nextAdBreak(currentTime)
        if (nextAdBreak != null) {
            if (tub.player.isAd) {
                stopAdBreakRunnable()
            } else if ((nextAdBreak.relativeStart - currentTime) < 0.3) {
                stopAdBreakRunnable()
                skipAdBreakIfWatched(nextAdBreak)
            } else {
                adBreakWillStartHandler.postDelayed(
                    adBreakWillStartRunnable,
                    100L
                )
            }
        } else {
            // No break ahead (past the last one, or a new source): polling ends and may start again.
            stopAdBreakRunnable()
        }
    }

    private fun skipAdBreakIfWatched(activeAdBreak: AdBreak) {
        if (watchedAdBreaks.containsKey(activeAdBreak.relativeStart) && skipWatchedAds) {
            BitLog.d("Skipping watched ad break: " + activeAdBreak.relativeStart)
            // The seek lands 0.5 s past the break's absolute end.
            tub.forceSeek(activeAdBreak.absoluteEnd + 0.5)
        }
    }

    private fun stopAdBreakRunnable() {
        BitLog.d("Stopping AdBreakWillStart timer")
        isRunnableRunning = false
        // Passing null drops every pending post on this handler, which stops the polling loop.
        adBreakWillStartHandler.removeCallbacksAndMessages(null)
    }
}
