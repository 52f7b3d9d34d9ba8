package com.melralor.core.ui.components.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.melralor.core.implementations.theme.MooStyle

/**
 * An image view that shows drawables by resource id and takes a theme [MooStyle]: the font colour tints the
 * image, the background colour and border paint behind it.
 */
open class MooImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    companion object {
        const val TAG = "MooImage"
    }

    /**
     * The style last applied; setting a style applies it.
     */
    @set:JvmName("styleProp")
    var style: MooStyle? = null
        set(value) {
            field = value
            value?.let {
                it.fontColor?.let { color -> setColorFilter(color, PorterDuff.Mode.SRC_IN) }
                StylePainter.paintBackground(this, it)
            }
        }

    /**
     * Applies the style [theme] (null applies nothing).
     */
    fun setStyle(theme: MooStyle?) {
        style = theme
    }

    /**
     * Shows the drawable [resources]; 0 (no image found) clears the view.
     */
    fun setImage(resources: Int) {
        if (resources > 0) setImageResource(resources) else setImageDrawable(null)
    }
}
