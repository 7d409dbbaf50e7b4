/*
 * Turns a raw event map into a typed result naming the selected audio track; a missing or non-map
 * "track" entry is decoded from an empty map.
 */
package com.valdano.top.player.events

import com.valdano.top.player.common.AudioTrack
import com.valdano.top.std.events.BaseEventResult

data class MediaAudioTrackSelectedResult(val track: AudioTrack) : BaseEventResult<PlayerEventType>() {
  companion object {
    fun fromMap(data: Map<*, *>): MediaAudioTrackSelectedResult {
      val track = AudioTrack.fromMap(data["track"] as? Map<*, *> ?: emptyMap<Any?, Any?>())
      return MediaAudioTrackSelectedResult(track)
    }
  }
}
