package com.melralor.core.ui.components

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.melralor.core.implementations.theme.MooStyle

/**
 * A row of page dots, one per page, the current one highlighted. Colours come from the style
 * (`slider_circle`): the font colour marks the current dot, the background colour the others.
 */
class PaginationLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    companion object {
        const val TAG = "PaginationLayout"
        private const val DOT_DP = 8f
        private const val GAP_DP = 4f
        private const val SELECTED_COLOR = Color.DKGRAY
        private const val UNSELECTED_COLOR = Color.LTGRAY
    }

    /**
     * The style of the dots; setting it repaints them.
     */
    @set:JvmName("styleProp")
    var style: MooStyle? = null
        set(value) {
            field = value
            paintDots()
        }

    /** The index of the highlighted dot. */
    var selectedPage: Int = 0
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Applies [style] to the dots.
     */
    fun setStyle(style: MooStyle) {
        this.style = style
    }

    /**
     * Shows [count] dots (keeping the selection inside the range).
     */
    fun setPageCount(count: Int) {
        val dot = dp(DOT_DP)
        val gap = dp(GAP_DP)
        while (childCount > count) removeViewAt(childCount - 1)
        while (childCount < count) {
            addView(View(context), LayoutParams(dot, dot).apply { setMargins(gap, 0, gap, 0) })
        }
        selectedPage = selectedPage.coerceIn(0, (count - 1).coerceAtLeast(0))
        paintDots()
    }

    /**
     * Highlights the dot of [page].
     */
    fun setSelectedPage(page: Int) {
        selectedPage = page
        paintDots()
    }

    private fun paintDots() {
        for (i in 0 until childCount) {
            val color = if (i == selectedPage) style?.fontColor ?: SELECTED_COLOR else style?.backgroundColor ?: UNSELECTED_COLOR
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
            }
        }
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
