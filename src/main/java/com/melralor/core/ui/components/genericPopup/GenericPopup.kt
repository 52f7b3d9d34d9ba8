package com.melralor.core.ui.components.genericPopup

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

import kotlin.math.roundToInt

/**
 * A panel at the bottom of the screen whose content the screen adds to [childContainer]. Its
 * height is a share of the screen height, so the same popup can be shown collapsed and expanded.
 */
class GenericPopup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    companion object {
        const val TAG = "GenericPopup"
    }

    /**
     * Fills the whole popup behind the panel; the screen may tint it to dim what is behind.
     */
    val parentContainer: View = FrameLayout(context)

    /**
     * Header row with the cancel button, shown when the popup is set up expanded.
     */
    val cancelHeader: View

    /**
     * Holds the popup's content.
     */
    val childContainer: ViewGroup = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    private val panel = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val cancelText = MooText(context)
    private var communication: GenericPopupCommunication? = null

    init {
        addView(parentContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        cancelHeader = LinearLayout(context).apply {
            gravity = Gravity.END
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            addView(cancelText)
        }
        panel.addView(cancelHeader)
        panel.addView(childContainer, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        panel.isClickable = true
        addView(panel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    /**
     * Shows the panel at [heightRatio] of the screen height (e.g. 0.25 of 2000 px = 500 px), styled
     * by [theme]; the cancel header is shown only when [isExpanded]. Cancel and touches outside the
     * panel go to [communication]. A touch outside is not consumed, so what lies behind still gets
     * it.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setUpGenericPopup(
        fragment: Fragment,
        theme: MooTheme,
        communication: GenericPopupCommunication,
        isExpanded: Boolean,
        heightRatio: Double
    ) {
        this.communication = communication
        val height = fragment.resources.displayMetrics.heightPixels
        panel.layoutParams = (panel.layoutParams as LayoutParams).apply { this.height = (height * heightRatio).roundToInt() }
        cancelHeader.visibility = if (isExpanded) View.VISIBLE else View.GONE
        cancelText.text = MooResources.getMooString("cancel")
        cancelText.setOnClickListener { communication.onCancelButtonClick() }
        theme.getStyle("genericPopupCancelBtn")?.let { cancelText.setStyle(it) }
        theme.getStyle("genericPopupBg")?.backgroundColor?.let { panel.setBackgroundColor(it) }
        parentContainer.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) communication.genericPopupClickOutside()
            false
        }
        requestLayout()
    }
}
