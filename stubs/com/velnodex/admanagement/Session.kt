// Stand-in for the SSAI ad SDK's session: created for VOD, live or DVR live from what the ad server (AdServer) answers;
// follows the playhead through the ad breaks, tells its analytic observers, and records the beacons it would send.
package com.velnodex.admanagement

import android.os.Handler
import android.os.Looper

/**
 * AdServer keeps one canned response per stream URL, keyed with the query dropped; a URL it does
 * not know gets NO_ANALYTICS and a null playback URL. SessionFactory, or each mode's create,
 * builds a session from that response and posts it to the listener on the main looper, so it
 * arrives after create has returned. Building the session attaches it to every advert's creatives.
 * Each playhead update, direct or from timed metadata, finds the covering break and advert, calls
 * the observers' start and end callbacks, and adds impression, quartile and complete beacons to
 * reports. While analytics are suppressed, beacons are not recorded but observers are still told.
 * After shutdown, nothing is reported and the observer list is empty.
 */
class Event<T>(val payload: T)

fun interface EventListener<T> {
    fun onEvent(event: Event<T>)
}

interface AnalyticEventObserver {
    fun onAdvertEnd(session: Session)
    fun onAnalyticUpdate(session: Session)
    fun onEarlyReturn(adBreak: AdBreak, session: Session)
    fun onSessionTimeout(session: Session)
    fun onTrackingEvent(type: String, session: Session)
    fun onAdvertBreakEnd(session: Session)
    fun onAdvertBreakStart(adBreak: AdBreak?, session: Session)
    fun onAdvertStart(advert: Advert, session: Session)
}

interface PlaybackPolicyHandler {
    fun canPause(): Boolean
    fun canSeek(): Boolean
    fun canMute(): Boolean
    fun canSkip(): Int
    fun canSeekTo(seekTarget: Long): Long
}

interface PlaybackEventHandler {
    enum class PlayerEvent { START, PAUSE, RESUME, STOP, STALL, CONTINUE, ADVERT_SKIP }
}

/** What the ad server answers for a stream URL (its query left out). */
class AdServerResponse(
    val result: Session.SessionResult,
    val playbackUrl: String?,
    val adBreaks: List<AdBreak> = emptyList(),
    val resultCode: Int = 0
)

/** The ad server as whoever plays it hands it to the stand-in: a response per stream URL. */
object AdServer {
    private val responses = mutableMapOf<String, AdServerResponse>()

    fun serve(url: String, response: AdServerResponse) {
        responses[url.substringBefore('?')] = response
    }

    internal fun answer(url: String): AdServerResponse =
        responses[url.substringBefore('?')] ?: AdServerResponse(Session.SessionResult.NO_ANALYTICS, null)
}

abstract class Session internal constructor(val url: String, response: AdServerResponse) :
    SessionBase(response.playbackUrl) {
    enum class PlaybackMode { LIVE, DVRLIVE, VOD }

    enum class SessionResult { INITIALISED, NO_ANALYTICS, NOT_INITIALISED, FAILED, SESSION_TIMEOUT }

    class SessionProperties {
        fun setResourceTimeout(timeout: Int) {}
        fun setRequestTimeout(timeout: Int) {}
        fun setUserAgent(agent: String?) {}
    }

    val sessionResult = response.result
    val resultCode = response.resultCode
    private val adBreaks = response.adBreaks
    private val observers = mutableListOf<AnalyticEventObserver>()
    private var suppressed = false
    private var shutDown = false
    private var currentBreak: AdBreak? = null
    private var quartilesSent = 0

    var currentAdvert: Advert? = null
        private set

    /** The beacons sent, in order. */
    val reports = mutableListOf<String>()

    init {
        adBreaks.forEach { adBreak -> adBreak.adverts.forEach { it.attach(this) } }
    }

    fun getAdBreaks(type: AdBreak.BreakType): List<AdBreak>? = adBreaks.filter { it.adBreakType == type }

    fun setPlaybackPolicyHandler(handler: PlaybackPolicyHandler?) {}

    fun addAnalyticObserver(observer: AnalyticEventObserver) { observers.add(observer) }

    fun suppressAnalytics(suppress: Boolean) { suppressed = suppress }

    fun analyticsSuppressed(): Boolean = suppressed

    fun shutdown() {
        shutDown = true
        observers.clear()
    }

    fun onPlayerEvent(event: PlaybackEventHandler.PlayerEvent, playhead: Long) {}

    fun onTimedMetadata(metadata: TimedMetadata) = onPlayheadUpdate(metadata.playhead)

    fun onPlayheadUpdate(playhead: Long) {
        if (shutDown) return
        val adBreak = adBreaks.firstOrNull { it.adverts.isNotEmpty() && playhead >= it.start && playhead < it.start + it.duration }
        if (adBreak != currentBreak) {
            currentBreak?.let {
                leaveAdvert(playhead)
                observers.toList().forEach { it.onAdvertBreakEnd(this) }
            }
            currentBreak = adBreak
            adBreak?.let { observers.toList().forEach { o -> o.onAdvertBreakStart(it, this) } }
        }
        val advert = adBreak?.adverts?.firstOrNull { playhead >= it.start && playhead < it.start + it.duration }
        if (advert != currentAdvert) {
            leaveAdvert(playhead)
            currentAdvert = advert
            advert?.let {
                quartilesSent = 0
                observers.toList().forEach { o -> o.onAdvertStart(it, this) }
                report("impression ${it.identifier}", "start")
            }
        }
        currentAdvert?.let { reportQuartiles(it, playhead) }
    }

    private fun reportQuartiles(advert: Advert, playhead: Long) {
        val progress = (playhead - advert.start).toDouble() / advert.duration
        while (quartilesSent < QUARTILES.size && progress >= (quartilesSent + 1) * 0.25) {
            report("${QUARTILES[quartilesSent]} ${advert.identifier}", QUARTILES[quartilesSent])
            quartilesSent++
        }
    }

    // An advert played to its end reports the quartiles not yet reported, then completion.
    private fun leaveAdvert(playhead: Long) {
        val advert = currentAdvert ?: return
        if (playhead >= advert.start + advert.duration) {
            reportQuartiles(advert, playhead)
            report("complete ${advert.identifier}", "complete")
        }
        currentAdvert = null
        observers.toList().forEach { it.onAdvertEnd(this) }
    }

    /** Records a beacon (unless analytics are suppressed) and tells the observers of its tracking type. */
    internal fun report(beacon: String, trackingType: String?) {
        if (shutDown) return
        if (!suppressed) reports.add(beacon)
        trackingType?.let { type -> observers.toList().forEach { it.onTrackingEvent(type, this) } }
    }

    internal companion object {
        private val QUARTILES = listOf("firstQuartile", "midpoint", "thirdQuartile")
        private val handler = Handler(Looper.getMainLooper())

        fun <S : Session> answer(session: S, listener: EventListener<Session>) {
            handler.post { listener.onEvent(Event(session)) }
        }
    }
}

class SessionVOD private constructor(url: String, response: AdServerResponse) : Session(url, response) {
    companion object {
        @JvmStatic
        fun create(url: String, properties: SessionProperties?, listener: EventListener<Session>) =
            answer(SessionVOD(url, AdServer.answer(url)), listener)
    }
}

class SessionLive private constructor(url: String, response: AdServerResponse) : Session(url, response) {
    companion object {
        @JvmStatic
        fun create(url: String, properties: SessionProperties?, listener: EventListener<Session>) =
            answer(SessionLive(url, AdServer.answer(url)), listener)
    }
}

class SessionDVRLive private constructor(url: String, response: AdServerResponse) : Session(url, response) {
    companion object {
        @JvmStatic
        fun create(url: String, properties: SessionProperties?, listener: EventListener<Session>) =
            answer(SessionDVRLive(url, AdServer.answer(url)), listener)
    }
}

object SessionFactory {
    @JvmStatic
    fun create(url: String, mode: Session.PlaybackMode, properties: Session.SessionProperties?, listener: EventListener<Session>) =
        when (mode) {
            Session.PlaybackMode.LIVE -> SessionLive.create(url, properties, listener)
            Session.PlaybackMode.DVRLIVE -> SessionDVRLive.create(url, properties, listener)
            Session.PlaybackMode.VOD -> SessionVOD.create(url, properties, listener)
        }
}

/** One timed-metadata sample of a live stream, at a playhead. */
class TimedMetadata private constructor(val playhead: Long) {
    companion object {
        @JvmStatic
        fun createFromMetadata(ymid: String, yseq: String, ytyp: String, ydur: String, playhead: Long) =
            TimedMetadata(playhead)
    }
}

object Constant {
    @JvmStatic
    fun getLogTag(index: Int): String = "YoSDK$index"
}
