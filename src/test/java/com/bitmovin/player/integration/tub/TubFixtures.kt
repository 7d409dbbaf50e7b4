/*
 * Helpers shared by the Tub tests. They build a Tub with autoplay on, advance the Robolectric main
 * looper, serve media together with an ad session, build adverts and ID3 metadata, and record the
 * events Tub dispatches.
 */
package com.bitmovin.player.integration.tub

import android.os.Looper
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.metadata.id3.BinaryFrame
import com.bitmovin.player.api.source.StandInMedia
import com.bitmovin.player.integration.velnodex.VelnodexLiveInitialisationType
import com.bitmovin.player.integration.velnodex.config.BitmovinVelnodexConfiguration
import com.bitmovin.player.integration.velnodex.config.VelnodexConfiguration
import com.velnodex.admanagement.AdBreak
import com.velnodex.admanagement.AdServer
import com.velnodex.admanagement.AdServerResponse
import com.velnodex.admanagement.Advert
import com.velnodex.admanagement.CompanionCreative
import com.velnodex.admanagement.LinearCreative
import com.velnodex.admanagement.Session
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Autoplay is on, so a loaded source starts playing without a play call; tests check isPlaying
 * right after loading.
 */
fun newTub(liveType: VelnodexLiveInitialisationType = VelnodexLiveInitialisationType.DIRECT): Tub {
    val playerConfig = PlayerConfig().apply { playbackConfig.isAutoplayEnabled = true }
    val config = BitmovinVelnodexConfiguration(playerConfig, VelnodexConfiguration(liveInitialisationType = liveType))
    return Tub(TubConfiguration(RuntimeEnvironment.getApplication(), config))
}

/**
 * Advances the paused main looper's clock by ms and runs what falls due. With 0 it runs only what
 * is due now.
 */
fun idle(ms: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

// VOD sessions follow the playhead through Tub's 250 ms timer, which runs on its own thread in real time.
fun playFor(ms: Long) {
    // Rounds up to whole 250 ms steps: playFor(300) runs 2 rounds, or 500 ms of looper time, and
    // playFor(3500) runs 14.
    var left = ms
    while (left > 0) {
        // Real time slightly over one timer period, so the timer thread fires before the looper
        // advances.
        Thread.sleep(260)
        idle(250)
        left -= 250
    }
}

/**
 * The creative gets id "cr-" + id and a click.test link with the same id.
 */
fun advert(id: String, start: Long, duration: Int, companions: List<CompanionCreative> = emptyList()) =
    Advert(id, 1, start, duration, LinearCreative("cr-$id", "https://click.test/$id"), companions = companions)

/** Serves [name] at cdn.test and, at ads.test, an initialised ad session for it with one break per advert. */
fun serveWithAds(name: String, media: StandInMedia, vararg adverts: Advert) {
    // The ad server answers for the ads.test URL and points the session at the cdn.test URL served
    // here.
    StandInMedia.serve("https://cdn.test/$name", media)
    AdServer.serve("https://ads.test/$name", AdServerResponse(
        Session.SessionResult.INITIALISED, "https://cdn.test/$name", adverts.map { AdBreak(it.start, it.duration, listOf(it)) }
    ))
}

// The ID3 tags a live stream carries every 0.3 s.
fun id3Tags(from: Double, to: Double): List<Metadata> = generateSequence(from) { it + 0.3 }.takeWhile { it <= to }.mapIndexed { i, t ->
    val frames = listOf("YMID" to "m1", "YSEQ" to "$i:1", "YTYP" to "M", "YDUR" to "0.3")
    // Times step from `from` by repeated addition of 0.3 while they stay at or below `to`. The
    // YSEQ value carries the index, counting from 0.
    Metadata(t, frames.map { (id, value) -> BinaryFrame(id, value.toByteArray()) })
}.toList()

/** The events Tub hands its listeners, in order. */
class EventLog(tub: Tub, vararg classes: Class<out Event>) {
    // One list for all classes, so events of different types stay in the order Tub dispatched
    // them.
    val events = mutableListOf<Event>()

    init {
        classes.forEach { tub.addListener(it, record()) }
    }

    private fun <E : Event> record() = EventListener<E> { events.add(it) }
}
