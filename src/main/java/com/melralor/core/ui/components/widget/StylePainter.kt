package com.melralor.core.ui.components.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle

/**
 * Applies the parts of a [MooStyle] that the themed views share.
 */
internal object StylePainter {

    /**
     * Background colour (with [MooStyle.backgroundOpacity]) and border as a drawable; nothing when the style
     * sets neither colour.
     */
    fun paintBackground(view: View, style: MooStyle) {
        if (style.backgroundColor == null && style.borderColor == null) return
        view.background = GradientDrawable().apply {
            setColor(withOpacity(style.backgroundColor ?: Color.TRANSPARENT, style.backgroundOpacity))
            style.borderColor?.let {
                setStroke(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, view.resources.displayMetrics).toInt(), it)
            }
        }
    }

    /**
     * Font colour, size (sp) and font file.
     */
    fun paintText(view: TextView, style: MooStyle) {
        style.fontColor?.let { view.setTextColor(it) }
        style.fontSize?.let { view.setTextSize(TypedValue.COMPLEX_UNIT_SP, it) }
        style.fontFamily?.let { setFont(view, it) }
    }

    /**
     * The font file `assets/fonts/<fontFamily>`; the view keeps its font when the file can't be loaded.
     */
    fun setFont(view: TextView, fontFamily: String) {
        MooResources.getTypeface(fontFamily)?.let { view.typeface = it }
    }

    /** [color] with its alpha scaled by [opacity] percent (null = 100). */
    fun withOpacity(color: Int, opacity: Int?): Int =
        if (opacity == null) color
        else Color.argb(Color.alpha(color) * opacity.coerceIn(0, 100) / 100, Color.red(color), Color.green(color), Color.blue(color))
}
