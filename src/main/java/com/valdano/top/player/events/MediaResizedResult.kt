/*
 * Turns a raw event map into a typed resize result carrying both the view's and the media's width
 * and height.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class MediaResizedResult(
  val viewWidth: Double,
  val viewHeight: Double,
  val mediaWidth: Double,
  val mediaHeight: Double
) : BaseEventResult<PlayerEventType>() {
  companion object {
    fun fromMap(data: Map<*, *>): MediaResizedResult {
      // Each dimension falls back to 0.0 on its own, so a map holding only viewWidth 640.0 gives
      // 640.0, 0.0, 0.0, 0.0.
      val viewWidth = data["viewWidth"] as? Double ?: 0.0
      val viewHeight = data["viewHeight"] as? Double ?: 0.0
      val mediaWidth = data["mediaWidth"] as? Double ?: 0.0
      val mediaHeight = data["mediaHeight"] as? Double ?: 0.0

      return MediaResizedResult(
        viewWidth = viewWidth,
        viewHeight = viewHeight,
        mediaWidth = mediaWidth,
        mediaHeight = mediaHeight
      )
    }
  }
}
