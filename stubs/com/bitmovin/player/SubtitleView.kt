// Stand-in for the video player SDK's SubtitleView (a renderer): it keeps the player and the caption style it is given and draws nothing.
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
