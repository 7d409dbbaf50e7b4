package com.valdano.top.player.captions

import android.graphics.Typeface
import com.bitmovin.android.exoplayer2.ui.CaptionStyleCompat
import com.valdano.top.player.utils.casual
import com.valdano.top.player.utils.cursive
import com.valdano.top.player.utils.sansSerif
import com.valdano.top.player.utils.sansSerifMonospace
import com.valdano.top.player.utils.serif
import com.valdano.top.player.utils.serifMonospace
import com.valdano.top.player.utils.smallCapitals

/** A caption colour: a named one, a custom "#rrggbb", or DEFAULT (the renderer's own). */
sealed class Color(val value: String) {
    object DEFAULT : Color("default")
    object WHITE : Color("white")
    object BLACK : Color("black")
    object RED : Color("red")
    object YELLOW : Color("yellow")
    object GREEN : Color("green")
    object CYAN : Color("cyan")
    object BLUE : Color("blue")
    object MAGENTA : Color("magenta")
    data class CUSTOM(val hex: String) : Color(hex)

    /** The colour as an opaque ARGB int, or null for DEFAULT. */
    internal fun toColorInt(): Int? = when (this) {
        DEFAULT -> null
        WHITE -> android.graphics.Color.WHITE
        BLACK -> android.graphics.Color.BLACK
        RED -> android.graphics.Color.RED
        YELLOW -> android.graphics.Color.YELLOW
        GREEN -> android.graphics.Color.GREEN
        CYAN -> android.graphics.Color.CYAN
        BLUE -> android.graphics.Color.BLUE
        MAGENTA -> android.graphics.Color.MAGENTA
        is CUSTOM -> android.graphics.Color.parseColor(hex)
    }

    companion object {
        // Built on use: the objects are subclasses, so they are not ready while Color initialises.
        fun findByValue(value: String): Color? =
            listOf(DEFAULT, WHITE, BLACK, RED, YELLOW, GREEN, CYAN, BLUE, MAGENTA).firstOrNull { it.value == value }
                ?: if (value.startsWith("#")) CUSTOM(value) else null
    }
}

enum class Opacity(val value: String, internal val alpha: Int?) {
    OPACITY_0("0", 0), OPACITY_25("25", 64), OPACITY_50("50", 128), OPACITY_75("75", 192),
    OPACITY_100("100", 255), DEFAULT("default", null);

    companion object {
        private val types = values().associateBy(Opacity::value)
        fun findByValue(value: String) = types[value]
    }
}

enum class Edge(val value: String, internal val edgeType: Int?) {
    NONE("none", CaptionStyleCompat.EDGE_TYPE_NONE),
    UNIFORM("uniform", CaptionStyleCompat.EDGE_TYPE_OUTLINE),
    DROP_SHADOW_LEFT("dropShadowLeft", CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW),
    RAISED("raised", CaptionStyleCompat.EDGE_TYPE_RAISED),
    DEPRESSED("depressed", CaptionStyleCompat.EDGE_TYPE_DEPRESSED),
    DEFAULT("default", null);

    companion object {
        private val types = values().associateBy(Edge::value)
        fun findByValue(value: String) = types[value]
    }
}

enum class FontType(val value: String) {
    PROPORTIONAL_WITHOUT_SERIFS("proportionalWithoutSerifs"),
    MONOSPACED_WITHOUT_SERIFS("monospacedWithoutSerifs"),
    PROPORTIONAL_WITH_SERIFS("proportionalWithSerifs"),
    MONOSPACED_WITH_SERIFS("monospacedWithSerifs"),
    CASUAL("casual"),
    CURSIVE("cursive"),
    SMALL_CAPITALS("smallCapitals"),
    DEFAULT("default");

    /** The typeface the system's caption settings use for this font type; null for DEFAULT. */
    internal fun toTypeface(): Typeface? = when (this) {
        PROPORTIONAL_WITHOUT_SERIFS -> sansSerif
        MONOSPACED_WITHOUT_SERIFS -> sansSerifMonospace
        PROPORTIONAL_WITH_SERIFS -> serif
        MONOSPACED_WITH_SERIFS -> serifMonospace
        CASUAL -> casual
        CURSIVE -> cursive
        SMALL_CAPITALS -> smallCapitals
        DEFAULT -> null
    }

    companion object {
        private val types = values().associateBy(FontType::value)
        fun findByValue(value: String) = types[value]
    }
}

/** Caption text size; the scale is the system caption font scale it stands for. */
enum class Size(val value: String, private val scale: Float) {
    SMALL("small", 0.5f), DEFAULT("default", 1.0f), MEDIUM("medium", 1.5f), LARGE("large", 2.0f);

    /** The text size for the renderer: 14 at the default scale. */
    fun toPixelSize(): Int = (BASE_SIZE * scale).toInt()

    companion object {
        private const val BASE_SIZE = 14
        private val types = values().associateBy(Size::value)
        fun findByValue(value: String) = types[value]
    }
}

/** Where caption settings come from: the system's caption preferences or the app. */
enum class CCSettingsSource(val value: String) {
    SYSTEM("system"), USER("user")
}

/** How captions look. */
data class CCSettings(
    val backgroundColor: Color,
    val backgroundOpacity: Opacity,
    val foregroundColor: Color,
    val foregroundOpacity: Opacity,
    val fontType: FontType,
    val edge: Edge,
    val size: Size?,
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "backgroundColor" to backgroundColor.value,
        "backgroundOpacity" to backgroundOpacity.value,
        "foregroundColor" to foregroundColor.value,
        "foregroundOpacity" to foregroundOpacity.value,
        "fontType" to fontType.value,
        "edge" to edge.value,
        "size" to size?.value,
    )

    /**
     * The renderer's style: each DEFAULT part keeps the renderer default; an opacity replaces the
     * alpha of its colour (or of the default colour).
     */
    fun toCaptionStyleCompat(): CaptionStyleCompat {
        val defaults = CaptionStyleCompat.DEFAULT
        return CaptionStyleCompat(
            withOpacity(foregroundColor.toColorInt() ?: defaults.foregroundColor, foregroundOpacity),
            withOpacity(backgroundColor.toColorInt() ?: defaults.backgroundColor, backgroundOpacity),
            defaults.windowColor,
            edge.edgeType ?: defaults.edgeType,
            defaults.edgeColor,
            fontType.toTypeface(),
        )
    }

    private fun withOpacity(color: Int, opacity: Opacity): Int =
        opacity.alpha?.let { (color and 0x00FFFFFF) or (it shl 24) } ?: color

    companion object {
        /** Missing or unknown entries become DEFAULT; a missing size stays null. */
        fun fromMap(data: Map<*, *>) = CCSettings(
            backgroundColor = (data["backgroundColor"] as? String)?.let { Color.findByValue(it) } ?: Color.DEFAULT,
            backgroundOpacity = (data["backgroundOpacity"] as? String)?.let { Opacity.findByValue(it) } ?: Opacity.DEFAULT,
            foregroundColor = (data["foregroundColor"] as? String)?.let { Color.findByValue(it) } ?: Color.DEFAULT,
            foregroundOpacity = (data["foregroundOpacity"] as? String)?.let { Opacity.findByValue(it) } ?: Opacity.DEFAULT,
            fontType = (data["fontType"] as? String)?.let { FontType.findByValue(it) } ?: FontType.DEFAULT,
            edge = (data["edge"] as? String)?.let { Edge.findByValue(it) } ?: Edge.DEFAULT,
            size = (data["size"] as? String)?.let { Size.findByValue(it) },
        )
    }
}

/** Caption settings with every part at its default. */
fun DefaultCCSettings() = CCSettings(
    Color.DEFAULT, Opacity.DEFAULT, Color.DEFAULT, Opacity.DEFAULT, FontType.DEFAULT, Edge.DEFAULT, Size.DEFAULT
)
