package com.melralor.core.ui.components.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.melralor.core.implementations.theme.MooStyle

/**
 * A plain coloured shape (separator, colour bar, state mark) painted from a theme [MooStyle]: background
 * colour with its opacity, and border.
 */
open class MooShape @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    companion object {
        const val TAG = "MooShape"
    }

    /**
     * The style last applied; setting a style applies it.
     */
    @set:JvmName("styleProp")
    var style: MooStyle? = null
        set(value) {
            field = value
            value?.let { StylePainter.paintBackground(this, it) }
        }

    /**
     * Applies the style [theme] (null applies nothing).
     */
    fun setStyle(theme: MooStyle?) {
        style = theme
    }
}
