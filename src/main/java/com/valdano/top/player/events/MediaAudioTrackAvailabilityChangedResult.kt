/*
 * Turns a raw event map into a typed audio track availability result, pairing the decoded track
 * with whether it was added.
 */
package com.valdano.top.player.events

import com.valdano.top.player.common.AudioTrack
import com.valdano.top.std.events.BaseEventResult

data class MediaAudioTrackAvailabilityChangedResult(
  val track: AudioTrack,
  val added: Boolean
) : BaseEventResult<PlayerEventType>() {
  companion object {
    fun fromMap(data: Map<*, *>): MediaAudioTrackAvailabilityChangedResult {
      // A missing or non-map "track" entry is handed to AudioTrack.fromMap as an empty map.
      val track = AudioTrack.fromMap(data["track"] as? Map<*, *> ?: emptyMap<Any?, Any?>())
      // A track reported without "added" counts as added.
      return MediaAudioTrackAvailabilityChangedResult(track, data["added"] as? Boolean ?: true)
    }
  }
}
