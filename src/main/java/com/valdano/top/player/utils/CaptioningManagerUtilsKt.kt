/*
 * Maps platform caption values (color ints, alpha, edge-type constants, font scale and typefaces)
 * onto the player's caption enums, which CaptioningManagerUtils uses. The typefaces are created
 * once as top-level values, so getFontType can compare against them.
 */
package com.valdano.top.player.utils

import android.graphics.Typeface
import android.view.accessibility.CaptioningManager.CaptionStyle
import com.valdano.top.player.captions.Color
import com.valdano.top.player.captions.Edge
import com.valdano.top.player.captions.FontType
import com.valdano.top.player.captions.Opacity
import com.valdano.top.player.captions.Size

val sansSerifCondensed: Typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL)
val sansSerifMonospace: Typeface = Typeface.create("monospace", Typeface.NORMAL)
val sansSerif: Typeface = Typeface.create("sans-serif", Typeface.NORMAL)
val serif: Typeface = Typeface.create("serif", Typeface.NORMAL)
val serifMonospace: Typeface = Typeface.create("serif-monospace", Typeface.NORMAL)
val casual: Typeface = Typeface.create("casual", Typeface.NORMAL)
val cursive: Typeface = Typeface.create("cursive", Typeface.NORMAL)
val smallCapitals: Typeface = Typeface.create("sans-serif-smallcaps", Typeface.NORMAL)

private fun getColorComponents(color: Int): Triple<Int, Int, Int> {
    val red = android.graphics.Color.red(color)
    val green = android.graphics.Color.green(color)
    val blue = android.graphics.Color.blue(color)
    return Triple(red, green, blue)
}

/**
 * Only red, green and blue are compared, so alpha is ignored: a half-transparent white
 * (0x80FFFFFF) still returns WHITE. For any other color it returns null, so callers can fall back
 * to getColorHex.
 */
internal fun getColorNamed(color: Int): Color? = when (getColorComponents(color)) {
    getColorComponents(android.graphics.Color.WHITE) -> Color.WHITE
    getColorComponents(android.graphics.Color.BLACK) -> Color.BLACK
    getColorComponents(android.graphics.Color.RED) -> Color.RED
    getColorComponents(android.graphics.Color.YELLOW) -> Color.YELLOW
    getColorComponents(android.graphics.Color.GREEN) -> Color.GREEN
    getColorComponents(android.graphics.Color.CYAN) -> Color.CYAN
    getColorComponents(android.graphics.Color.BLUE) -> Color.BLUE
    getColorComponents(android.graphics.Color.MAGENTA) -> Color.MAGENTA
    else -> null
}

/**
 * Builds a lowercase six-digit hex string with no alpha. For example, r=255, g=0, b=128 gives
 * "#ff0080".
 */
internal fun getColorHex(color: Int): Color = getColorComponents(color).let { (r, g, b) ->
    val hex = "#${r.toString(16).padStart(2, '0')}" +
            "${g.toString(16).padStart(2, '0')}" +
            b.toString(16).padStart(2, '0')

    Color.CUSTOM(hex)
}

/**
 * Sorts alpha into quarter steps: 0 gives OPACITY_0, 100 falls in 65..128 and gives OPACITY_50,
 * and 255 gives OPACITY_100.
 */
internal fun getOpacityFromColorInt(color: Int): Opacity = when (android.graphics.Color.alpha(color)) {
    0 -> Opacity.OPACITY_0
    in 1..64 -> Opacity.OPACITY_25
    in 65..128 -> Opacity.OPACITY_50
    in 129..192 -> Opacity.OPACITY_75
    in 193..255 -> Opacity.OPACITY_100
    else -> Opacity.DEFAULT
}

internal fun getFontEdge(edge: Int): Edge = when (edge) {
    CaptionStyle.EDGE_TYPE_NONE -> Edge.NONE
    CaptionStyle.EDGE_TYPE_OUTLINE -> Edge.UNIFORM
    // The single platform drop-shadow type maps to the left-side variant.
    CaptionStyle.EDGE_TYPE_DROP_SHADOW -> Edge.DROP_SHADOW_LEFT
    CaptionStyle.EDGE_TYPE_RAISED -> Edge.RAISED
    CaptionStyle.EDGE_TYPE_DEPRESSED -> Edge.DEPRESSED
    else -> Edge.DEFAULT
}

/**
 * Uses exact float equality, so only the listed scales match. A scale of 1.25 gives DEFAULT, and
 * both 0.25 and 0.5 give SMALL.
 */
internal fun getFontSize(scaler: Float): Size = when (scaler) {
    0.25f, 0.5f -> Size.SMALL
    1.0f -> Size.DEFAULT
    1.5f -> Size.MEDIUM
    2.0f -> Size.LARGE
    else -> Size.DEFAULT
}

/**
 * Matches by equality against the typefaces created above. A null typeface or any other font gives
 * DEFAULT. Condensed and regular sans-serif both map to proportional without serifs.
 */
internal fun getFontType(typeface: Typeface?): FontType = when (typeface) {
    sansSerifCondensed, sansSerif -> FontType.PROPORTIONAL_WITHOUT_SERIFS
    sansSerifMonospace -> FontType.MONOSPACED_WITHOUT_SERIFS
    serif -> FontType.PROPORTIONAL_WITH_SERIFS
    serifMonospace -> FontType.MONOSPACED_WITH_SERIFS
    casual -> FontType.CASUAL
    cursive -> FontType.CURSIVE
    smallCapitals -> FontType.SMALL_CAPITALS
    else -> FontType.DEFAULT
}
