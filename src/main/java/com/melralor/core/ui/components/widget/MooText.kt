package com.melralor.core.ui.components.widget

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.melralor.core.implementations.theme.MooStyle

/**
 * A text view styled by a theme [MooStyle]: font colour, size and font file, background and border.
 */
open class MooText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    companion object {
        const val TAG = "MooText"
    }

    /**
     * The style last applied; setting a style applies it.
     */
    @set:JvmName("styleProp")
    var style: MooStyle? = null
        set(value) {
            field = value
            value?.let {
                StylePainter.paintText(this, it)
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
     * Shows [html] as formatted text with clickable links.
     */
    fun setHtml(html: String) {
        text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        movementMethod = LinkMovementMethod.getInstance()
    }
}
