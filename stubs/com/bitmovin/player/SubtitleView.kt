// Stand-in for the video player SDK's SubtitleView: draws the player's cues in a caption style.
package com.bitmovin.player

import android.content.Context
import android.view.View
import com.bitmovin.android.exoplayer2.ui.CaptionStyleCompat
import com.bitmovin.player.api.Player

class SubtitleView(context: Context) : View(context) {
    var player: Player? = null
    var style: CaptionStyleCompat = CaptionStyleCompat.DEFAULT
        private set

    fun setStyle(style: CaptionStyleCompat) {
        this.style = style
        invalidate()
    }

    fun setApplyEmbeddedStyles(apply: Boolean) {}

    fun setApplyEmbeddedFontSizes(apply: Boolean) {}

    fun setFixedTextSize(unit: Int, size: Float) {}
}
