package com.melralor.core.implementations.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.melralor.core.ui.components.widget.StylePainter

/**
 * A text field styled by a theme [MooStyle] (font colour, also for the hint, size, font file, background).
 */
open class MooEditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    companion object {
        const val TAG = "MooEditTextView"
    }

    /**
     * Uses the font file `assets/fonts/<fontFamily>`; keeps the current font when it can't be loaded.
     */
    fun setTextFont(fontFamily: String) {
        StylePainter.setFont(this, fontFamily)
    }

    /**
     * Applies [style].
     */
    fun setStyle(style: MooStyle) {
        StylePainter.paintText(this, style)
        style.fontColor?.let { setHintTextColor(it) }
        StylePainter.paintBackground(this, style)
    }
}
