// Stand-in for the video player SDK's player engine: keeps the source it is given and emits, on the main looper,
// the events its calls and its media lead to. It plays media StandInMedia serves; time runs with the clock while playing.
// d.java's graph builds it (com.bitmovin.player.a.b); each source it loads gets its data sources from DefaultDataSourceFactory.
package com.bitmovin.player.a

import android.os.Handler
import android.os.SystemClock
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.bitmovin.player.api.AudioPlaybackData
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.VideoPlaybackData
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.drm.DrmRequest
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoAdaptationData
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.playlist.PlaylistApi
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.StandInMedia
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.core.MediaSource
import com.bitmovin.player.datasource.DataSourceFactories
import com.bitmovin.player.datasource.DefaultDataSourceFactory
import com.bitmovin.player.network.BandwidthMeter
import kotlin.reflect.KClass

class b(
    override val config: PlayerConfig,
    private val handler: Handler,
    configService: com.bitmovin.player.f.b
) : Player {
    private class Entry(val eventClass: Class<*>, val action: (Nothing) -> Unit, val once: Boolean)

    private val bandwidthMeter = BandwidthMeter()
    private val dataSourceFactory = DefaultDataSourceFactory(configService.context, configService, bandwidthMeter)
    private val entries = mutableListOf<Entry>()
    private var position = 0.0
    private var lastTick = 0L
    private var shift = 0.0
    private var playedQuality: VideoQuality? = null
    private var shownCues = emptyList<Cue>()
    private val ticker = object : Runnable {
        override fun run() = tick()
    }

    /** License requests as they left the player, after the preprocessing callback. */
    val licenseRequests = mutableListOf<HttpRequest>()

    override var source: Source? = null
        private set

    /** The data source factories of the loaded source. */
    var dataSources: DataSourceFactories? = null
        private set
    override var isPlaying = false
        private set
    override var isPaused = false
        private set
    override var isMuted = config.playbackConfig.isMuted
        private set
    override var volume = 100
    override var playbackSpeed = 1f

    override val duration: Double get() = source?.media?.duration ?: 0.0
    override val isLive: Boolean get() = duration.isInfinite()
    override val currentTime: Double
        get() = if (isPlaying) position + (SystemClock.uptimeMillis() - lastTick) / 1000.0 * playbackSpeed else position
    override val timeShift: Double get() = shift
    // A live stream can be shifted back to its start: the live edge is the playhead less the shift.
    override val maxTimeShift: Double get() = if (isLive) shift - currentTime else 0.0
    override val playbackTimeOffsetToAbsoluteTime = 0.0
    override val playbackTimeOffsetToRelativeTime = 0.0

    private fun emit(event: Event) {
        handler.post {
            val matching = entries.filter { it.eventClass.isInstance(event) }
            entries.removeAll(matching.filter { it.once })
            @Suppress("UNCHECKED_CAST")
            matching.forEach { (it.action as (Event) -> Unit)(event) }
        }
    }

    override fun <E : Event> on(eventClass: KClass<E>, action: (E) -> Unit) {
        entries.add(Entry(eventClass.java, action, false))
    }

    override fun <E : Event> next(eventClass: KClass<E>, action: (E) -> Unit) {
        entries.add(Entry(eventClass.java, action, true))
    }

    override fun <E : Event> off(eventClass: KClass<E>, action: (E) -> Unit) {
        entries.removeAll { it.eventClass == eventClass.java && it.action == action }
    }

    override fun <E : Event> off(action: (E) -> Unit) {
        entries.removeAll { it.action == action }
    }

    override fun <E : Event> off(eventListener: EventListener<E>) = off(eventListener::onEvent)

    override fun load(sourceConfig: SourceConfig) = load(Source.create(sourceConfig))

    override fun load(source: Source) {
        unload()
        this.source = source
        source.emit = ::emit
        dataSources = dataSourceFactory.createDataSourceFactory(MediaSource(source.config, emptyMap()))
        val media = source.media
        if (media == null) {
            emit(SourceEvent.Error(SourceErrorCode.General, "Could not reach ${source.config.url}"))
            return
        }
        emit(SourceEvent.Loaded())
        source.config.subtitleTracks.forEach { emit(SourceEvent.SubtitleTrackAdded(it)) }
        val audioTracks = source.availableAudioTracks
        audioTracks.forEach { emit(SourceEvent.AudioTrackAdded(it)) }
        (audioTracks.firstOrNull { it.isDefault } ?: audioTracks.firstOrNull())?.let { source.setAudioTrack(it.id) }
        media.metadata.forEach { emit(SourceEvent.MetadataParsed(it, it[0].type)) }
        chooseVideoQuality(source)
        requestLicense(source)
        emit(PlayerEvent.Ready())
        if (config.playbackConfig.isAutoplayEnabled) play()
    }

    // The highest quality the bandwidth estimate allows (the lowest if none fits), as the config's adaptation callback
    // turns it. The meter's estimate is set from the config when the source gets its data sources.
    private fun chooseVideoQuality(source: Source) {
        val qualities = source.availableVideoQualities.sortedBy { it.bitrate }
        val suggested = qualities.lastOrNull { it.bitrate <= bandwidthMeter.initialBandwidthEstimate } ?: qualities.firstOrNull() ?: return
        val chosen = config.adaptationConfig.videoAdaptation?.invoke(VideoAdaptationData(suggested.id))
        source.download(qualities.firstOrNull { it.id == chosen } ?: suggested)
    }

    // The key request is made from the source URL here; the license request goes through the app's preprocessing callback, whose
    // future may wait for a token, so it is awaited off the main thread.
    private fun requestLicense(source: Source) {
        val drm = source.config.drmConfig as? WidevineConfig ?: return
        val keyRequest = source.config.url.toByteArray()
        val body = drm.prepareMessageCallback?.invoke(keyRequest) ?: keyRequest
        val request = DrmRequest(drm.licenseUrl.orEmpty(), drm.httpHeaders, body, "POST", DrmData(keyRequest))
        Thread {
            val sent = config.networkConfig?.preprocessHttpRequestCallback
                ?.preprocessHttpRequest(HttpRequestType.DrmLicenseWidevine, request)?.get() ?: request
            handler.post { licenseRequests.add(sent) }
        }.start()
    }

    override fun load(playlistConfig: PlaylistConfig) {
        // Only the playlist's first source is loaded and the rest are ignored, unlike the SDK,
        // which plays the playlist's sources in turn.
        playlistConfig.sources.firstOrNull()?.let { load(it) }
    }

    override fun unload() {
        if (source == null) return
        stopTicking()
        source = null
        isPlaying = false
        isPaused = false
        position = 0.0
        shift = 0.0
        playedQuality = null
        shownCues = emptyList()
        emit(SourceEvent.Unloaded())
    }

    /**
     * preload does nothing here, unlike the SDK, where it starts loading the current source's
     * media before play.
     */
    override fun preload() {}

    override fun play() {
        if (source?.media == null || isPlaying || (!isLive && position >= duration)) return
        isPlaying = true
        isPaused = false
        lastTick = SystemClock.uptimeMillis()
        emit(PlayerEvent.Playing(position))
        playDownloadedQuality()
        handler.postDelayed(ticker, TICK_MS)
    }

    private fun playDownloadedQuality() {
        val downloaded = source?.selectedVideoQuality
        if (downloaded == playedQuality) return
        emit(PlayerEvent.VideoPlaybackQualityChanged(playedQuality, downloaded))
        playedQuality = downloaded
    }

    // The cues of the selected subtitle track's media that hold the playhead are shown; the rest leave.
    private fun showCues() {
        val cues = source?.selectedSubtitleTrack?.url?.let { StandInMedia.find(it) }?.cues.orEmpty()
        val now = cues.filter { position >= it.start && position < it.end }
        (shownCues - now.toSet()).forEach { emit(PlayerEvent.CueExit(it)) }
        (now - shownCues.toSet()).forEach { emit(PlayerEvent.CueEnter(it)) }
        shownCues = now
    }

    override fun pause() {
        if (!isPlaying) return
        stopTicking()
        isPaused = true
        emit(PlayerEvent.Paused(position))
    }

    private fun stopTicking() {
        position = currentTime
        isPlaying = false
        handler.removeCallbacks(ticker)
    }

    private fun tick() {
        val from = position
        position = currentTime
        lastTick = SystemClock.uptimeMillis()
        source?.media?.metadata?.filter { it.startTime > from && it.startTime <= position }?.forEach {
            emit(PlayerEvent.Metadata(it, it[0].type))
        }
        playDownloadedQuality()
        showCues()
        if (!isLive && position >= duration) {
            position = duration
            isPlaying = false
            emit(PlayerEvent.TimeChanged(position))
            emit(PlayerEvent.PlaybackFinished())
            return
        }
        emit(PlayerEvent.TimeChanged(position))
        handler.postDelayed(ticker, TICK_MS)
    }

    override fun seek(time: Double) {
        val source = source ?: return
        if (isLive) return
        val target = time.coerceIn(0.0, duration)
        val from = currentTime
        if (target == from) return
        position = target
        lastTick = SystemClock.uptimeMillis()
        emit(PlayerEvent.Seek(SeekPosition(source, from), SeekPosition(source, target)))
        emit(PlayerEvent.Seeked())
    }

    override fun timeShift(targetOffsetSeconds: Double) {
        if (!isLive) return
        val target = targetOffsetSeconds.coerceIn(maxTimeShift, 0.0)
        emit(PlayerEvent.TimeShift(shift, target))
        position = currentTime + target - shift
        lastTick = SystemClock.uptimeMillis()
        shift = target
        emit(PlayerEvent.TimeShifted())
    }

    override fun mute() {
        if (isMuted) return
        isMuted = true
        emit(PlayerEvent.Muted())
    }

    override fun unmute() {
        if (!isMuted) return
        isMuted = false
        emit(PlayerEvent.Unmuted())
    }

    override fun destroy() {
        unload()
        handler.post { entries.clear() }
    }

    override fun getThumbnail(time: Double): Thumbnail? = source?.getThumbnail(time)

    override fun setAudio(trackIdentifier: String) { source?.setAudioTrack(trackIdentifier) }
    override fun setAudioQuality(qualityId: String) { source?.setAudioQuality(qualityId) }
    override fun setSubtitle(trackIdentifier: String?) { source?.setSubtitleTrack(trackIdentifier) }
    override fun setVideoQuality(qualityId: String) { source?.setVideoQuality(qualityId) }
    override fun removeSubtitle(subtitleId: String) { source?.removeSubtitleTrack(subtitleId) }
    override val availableAudio get() = source?.availableAudioTracks.orEmpty()
    override val audio get() = source?.selectedAudioTrack
    override val availableAudioQualities get() = source?.availableAudioQualities.orEmpty()
    override val audioQuality get() = source?.selectedAudioQuality
    override val availableSubtitles get() = source?.availableSubtitleTracks.orEmpty()
    override val subtitle get() = source?.selectedSubtitleTrack
    override val availableVideoQualities get() = source?.availableVideoQualities.orEmpty()
    override val videoQuality get() = source?.selectedVideoQuality

    // No client-side ads, casting, surfaces or frame counters in this stand-in.
    override val isStalled = false
    override val isAd = false
    override val isCastAvailable = false
    override val isCasting = false
    override val currentVideoFrameRate = 0f
    override val droppedVideoFrames = 0
    override val playbackVideoData: VideoPlaybackData? get() = videoQuality?.let { VideoPlaybackData(it.width, it.height, it.bitrate) }
    override val playbackAudioData: AudioPlaybackData? = null
    override val buffer = object : BufferApi {
        // Every buffer level reads zero here, whereas the SDK reports how many seconds of media
        // are buffered.
        override fun getLevel(type: BufferType, media: MediaType) = BufferLevel(0.0)
    }
    override val lowLatency = object : LowLatencyApi {}
    override val vr = object : VrApi {}
    override val playlist = object : PlaylistApi {}
    override fun skipAd() {}
    override fun scheduleAd(adItem: AdItem) {}
    override fun setAdViewGroup(viewGroup: ViewGroup?) {}
    /**
     * The bitrate cap is ignored here, so every quality stays selectable, unlike the SDK, where it
     * limits what adaptation may choose.
     */
    override fun setMaxSelectableVideoBitrate(maxSelectableVideoBitrate: Int) {}
    override fun setSurface(surfaceHolder: SurfaceHolder?) {}
    override fun setSurface(surface: Surface?) {}
    override fun onStart() {}
    override fun onStop() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun castVideo() {}
    override fun castStop() {}

    private companion object {
        const val TICK_MS = 250L
    }
}
