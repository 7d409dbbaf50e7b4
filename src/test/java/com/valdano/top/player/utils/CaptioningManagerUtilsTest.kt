/*
 * Sets system caption style values in secure settings and in the shadowed CaptioningManager. It
 * then checks that CaptioningManagerUtils.getSystemCaptionStyles turns them into CCSettings, that
 * CCSettings round-trips through toMap and fromMap, and that toCaptionStyleCompat gives back the
 * same ARGB colours and edge type.
 */
package com.valdano.top.player.utils

import android.content.Context
import android.provider.Settings
import android.view.accessibility.CaptioningManager
import org.robolectric.RuntimeEnvironment
import com.valdano.top.player.captions.CCSettings
import com.valdano.top.player.captions.Color
import com.valdano.top.player.captions.Edge
import com.valdano.top.player.captions.FontType
import com.valdano.top.player.captions.Opacity
import com.valdano.top.player.captions.Size
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaptioningManagerUtilsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun systemCaptionStyleBecomesSettingsAndRendererStyle() {
        val resolver = context.contentResolver
        Settings.Secure.putInt(resolver, "accessibility_captioning_preset", -1)
        Settings.Secure.putInt(resolver, "accessibility_captioning_foreground_color", 0x80FF0000.toInt())
        Settings.Secure.putInt(resolver, "accessibility_captioning_background_color", 0xFF0A0B0C.toInt())
        Settings.Secure.putInt(resolver, "accessibility_captioning_edge_type", 2)
        shadowOf(context.getSystemService(CaptioningManager::class.java)).setFontScale(2.0f)

        val settings = CaptioningManagerUtils.getSystemCaptionStyles(context)

        // The opaque background gives OPACITY_100 and a CUSTOM colour built from its RGB bytes.
        // The foreground's alpha of 0x80 gives OPACITY_50, and its red RGB maps to Color.RED. Edge
        // type 2 gives DROP_SHADOW_LEFT, and a font scale of 2.0 gives LARGE.
        assertEquals(CCSettings(Color.CUSTOM("#0a0b0c"), Opacity.OPACITY_100, Color.RED, Opacity.OPACITY_50,
            FontType.DEFAULT, Edge.DROP_SHADOW_LEFT, Size.LARGE), settings)
        assertEquals(settings, CCSettings.fromMap(settings.toMap()))
        // LARGE is expected to come out as 28 pixels.
        assertEquals(28, settings.size?.toPixelSize())

        val style = settings.toCaptionStyleCompat()
        // The colours come back as the same ARGB ints, alpha included, that were written to
        // settings.
        assertEquals(0x80FF0000.toInt(), style.foregroundColor)
        assertEquals(0xFF0A0B0C.toInt(), style.backgroundColor)
        assertEquals(2, style.edgeType)
        // FontType.DEFAULT sets no typeface.
        assertEquals(null, style.typeface)
    }
}
