// Stand-in for the video player SDK's source: its config and type, the tracks and qualities it offers (and reports choosing and
// downloading), and StandInMedia, where whoever plays the media server hands the stand-in player the media it can reach.
package com.bitmovin.player.api.source

import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.Metadata

enum class SourceType { Dash, Hls, Smooth, Progressive }

class SourceOptions

open class SourceConfig(val url: String, val type: SourceType) {
    var drmConfig: DrmConfig? = null
    var options: SourceOptions = SourceOptions()
    val subtitleTracks: MutableList<SubtitleTrack> = mutableListOf()

    fun addSubtitleTrack(track: SubtitleTrack) {
        subtitleTracks.add(track)
    }
}

/**
 * What the media server holds for one URL (query left out): its length (infinite for live), tracks, thumbnails,
 * the timed metadata carried in the stream and, for a subtitle track's URL, its cues.
 */
class StandInMedia(
    val duration: Double,
    val metadata: List<Metadata> = emptyList(),
    val videoQualities: List<VideoQuality> = emptyList(),
    val audioTracks: List<AudioTrack> = emptyList(),
    val thumbnails: List<Thumbnail> = emptyList(),
    val cues: List<Cue> = emptyList()
) {
    companion object {
        private val served = mutableMapOf<String, StandInMedia>()

        fun serve(url: String, media: StandInMedia) {
            served[url.substringBefore('?')] = media
        }

        fun find(url: String): StandInMedia? = served[url.substringBefore('?')]
    }
}

class Source private constructor(val config: SourceConfig) {
    internal val media: StandInMedia? get() = StandInMedia.find(config.url)

    /** Set by the player that loads this source: where the source's own changes are reported. */
    internal var emit: (Event) -> Unit = {}

    val availableVideoQualities: List<VideoQuality> get() = media?.videoQualities.orEmpty()
    var selectedVideoQuality: VideoQuality? = null
        private set
    val availableAudioTracks: List<AudioTrack> get() = media?.audioTracks.orEmpty()
    var selectedAudioTrack: AudioTrack? = null
        private set
    val availableAudioQualities: List<AudioQuality> get() = emptyList()
    val selectedAudioQuality: AudioQuality? get() = null
    val availableSubtitleTracks: List<SubtitleTrack> get() = config.subtitleTracks
    var selectedSubtitleTrack: SubtitleTrack? = null
        private set

    fun setVideoQuality(qualityId: String) {
        val quality = availableVideoQualities.firstOrNull { it.id == qualityId }?.takeIf { it != selectedVideoQuality } ?: return
        emit(SourceEvent.VideoQualityChanged(selectedVideoQuality, quality))
        download(quality)
    }

    /** The quality whose segments are fetched from now on; the player reports it as played once it plays. */
    internal fun download(quality: VideoQuality) {
        emit(SourceEvent.VideoDownloadQualityChanged(selectedVideoQuality, quality))
        selectedVideoQuality = quality
    }

    fun setAudioTrack(trackId: String) {
        val track = availableAudioTracks.firstOrNull { it.id == trackId }?.takeIf { it != selectedAudioTrack } ?: return
        emit(SourceEvent.AudioTrackChanged(selectedAudioTrack, track))
        selectedAudioTrack = track
    }

    fun setAudioQuality(qualityId: String) {}

    fun setSubtitleTrack(trackId: String?) {
        val old = selectedSubtitleTrack
        selectedSubtitleTrack = config.subtitleTracks.firstOrNull { it.id == trackId }
        if (selectedSubtitleTrack != old) emit(SourceEvent.SubtitleTrackChanged(old, selectedSubtitleTrack))
    }

    fun removeSubtitleTrack(trackId: String) {
        config.subtitleTracks.removeAll { it.id == trackId }
        if (selectedSubtitleTrack?.id == trackId) selectedSubtitleTrack = null
    }

    fun getThumbnail(time: Double): Thumbnail? = media?.thumbnails?.firstOrNull { time >= it.start && time < it.end }

    companion object {
        fun create(sourceConfig: SourceConfig): Source = Source(sourceConfig)
    }
}
