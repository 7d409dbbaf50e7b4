/*
 * Reads the user's system caption preferences from CaptioningManager and turns them into either an
 * ExoPlayer CaptionStyleCompat for rendering or the player's CCSettings model. Each call looks up
 * the captioning service from the given Context, and nothing is cached. addListener and
 * removeListener register and unregister a CaptioningChangeListener so callers can read the styles
 * again when the user changes settings. To unregister, pass the same listener instance to
 * removeListener.
 */
package com.valdano.top.player.utils

import android.content.Context
import android.view.accessibility.CaptioningManager
import android.view.accessibility.CaptioningManager.CaptionStyle
import android.view.accessibility.CaptioningManager.CaptioningChangeListener
import com.bitmovin.android.exoplayer2.ui.CaptionStyleCompat
import com.valdano.top.player.captions.CCSettings
import com.valdano.top.player.captions.Color
import com.valdano.top.player.captions.Opacity

object CaptioningManagerUtils {

    fun removeListener(context: Context, listener: CaptioningChangeListener) {
        val captioningManager = context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager
        captioningManager.removeCaptioningChangeListener(listener)
    }

    fun addListener(context: Context, listener: CaptioningChangeListener) {
        val captioningManager = context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager
        captioningManager.addCaptioningChangeListener(listener)
    }

    fun getCaptionCompatStyle(context: Context): CaptionStyleCompat {
        val captioningManager = context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager
        val styles = captioningManager.userStyle

        return captionStyleCompat(styles)
    }

    fun getCaptionCompatFromStyles(styles: CaptionStyle): CaptionStyleCompat = captionStyleCompat(styles)


    /**
     * Each property the user has not set falls back to the value in CaptionStyleCompat.DEFAULT.
     * The typeface is passed through unchanged.
     */
    private fun captionStyleCompat(styles: CaptionStyle): CaptionStyleCompat {
        val foregroundColor =
            if (styles.hasForegroundColor()) styles.foregroundColor else CaptionStyleCompat.DEFAULT.foregroundColor
        val backgroundColor =
            if (styles.hasBackgroundColor()) styles.backgroundColor else CaptionStyleCompat.DEFAULT.backgroundColor
        val windowColor = if (styles.hasWindowColor()) styles.windowColor else CaptionStyleCompat.DEFAULT.windowColor
        val edgeType = if (styles.hasEdgeType()) styles.edgeType else CaptionStyleCompat.DEFAULT.edgeType
        val edgeColor = if (styles.hasEdgeColor()) styles.edgeColor else CaptionStyleCompat.DEFAULT.edgeColor

        return CaptionStyleCompat(
            foregroundColor,
            backgroundColor,
            windowColor,
            edgeType,
            edgeColor,
            styles.typeface
        )
    }

    /**
     * A color becomes a named Color when its RGB matches a basic color, and a hex CUSTOM color
     * otherwise. Its opacity is read from the alpha of the same int, so one color int fills two
     * fields. An unset color gives DEFAULT for both.
     */
    fun getSystemCaptionStyles(context: Context): CCSettings {
        val captioningManager = context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager

        // fontScale is matched exactly, so a scale such as 0.75 gives Size.DEFAULT.
        val size = getFontSize(captioningManager.fontScale)
        val styles = captioningManager.userStyle

        val hasBackgroundColor = styles.hasBackgroundColor()
        val hasForegroundColor = styles.hasForegroundColor()

        val backgroundColor = if (hasBackgroundColor) {
            getColorNamed(styles.backgroundColor) ?: getColorHex(styles.backgroundColor)
        } else {
            Color.DEFAULT
        }

        val backgroundOpacity = if (hasBackgroundColor) {
            getOpacityFromColorInt(styles.backgroundColor)
        } else {
            Opacity.DEFAULT
        }

        val foregroundColor = if (hasForegroundColor) {
            getColorNamed(styles.foregroundColor) ?: getColorHex(styles.foregroundColor)
        } else {
            Color.DEFAULT
        }

        val foregroundOpacity = if (hasForegroundColor) {
            getOpacityFromColorInt(styles.foregroundColor)
        } else {
            Opacity.DEFAULT
        }

        // Edge type and typeface are read without a has-check. Values outside the known set map to
        // DEFAULT.
        val edge = getFontEdge(styles.edgeType)
        val type = getFontType(styles.typeface)

        return CCSettings(
            backgroundColor,
            backgroundOpacity,
            foregroundColor,
            foregroundOpacity,
            type,
            edge,
            size
        )
    }
}
