/*
 * Turns a raw event map into a typed media profile change, with the decoded profile plus the
 * media's height and width.
 */
package com.valdano.top.player.events

import com.valdano.top.player.common.MediaProfile
import com.valdano.top.std.events.BaseEventResult

data class MediaProfileChangedResult(
  val profile: MediaProfile,

  // video dimensions
  val mediaHeight: Double,
  val mediaWidth: Double
) : BaseEventResult<PlayerEventType>() {
  companion object {
    fun fromMap(data: Map<*, *>): MediaProfileChangedResult {
      val profile = MediaProfile.fromMap(data["profile"] as? Map<*, *> ?: emptyMap<Any?, Any?>())
      // Only values already typed as Double are taken; an absent entry or any other type, such as
      // an Int 720, yields 0.0.
      val mediaHeight = data["mediaHeight"] as? Double ?: 0.0
      val mediaWidth = data["mediaWidth"] as? Double ?: 0.0

      return MediaProfileChangedResult(profile, mediaHeight, mediaWidth)
    }
  }
}
