package com.melralor.core.ui.components.popup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment

import com.melralor.core.R
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.theme.MooViewResources

/**
 * Base of the popups with a title, a subtitle and a close button above the content laid out by
 * [contentLayout]. The MooViewResources of the screen come in the argument "viewResources".
 */
open class CancelablePopupFragment : DialogFragment() {

    companion object {
        const val TAG = "CancelablePopupFragment"
    }

    /**
     * Layout of the content put below the subtitle; null leaves the content area empty.
     */
    open var contentLayout: Int? = null

    /**
     * Texts, images and styles of the screen that opened the popup.
     */
    val viewResources: MooViewResources by lazy { requireArguments().getSerializable("viewResources") as MooViewResources }

    /**
     * Theme of [viewResources] (DialogFragment's own getTheme() keeps its meaning).
     */
    @get:JvmName("getMooTheme")
    val theme: MooTheme by lazy { viewResources.theme }

    /**
     * The inflated [contentLayout], or the empty content area.
     */
    lateinit var contentView: View

    lateinit var titleView: MooText

    lateinit var subtitleView: MooText

    /**
     * Text of [key] for the screen of [viewResources].
     */
    fun getString(key: String): String = viewResources.getString(key)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.core_cancelable_popup, container, false)
        titleView = view.findViewById(R.id.popup_title)
        subtitleView = view.findViewById(R.id.popup_subtitle)
        val content = view.findViewById<FrameLayout>(R.id.popup_content)
        contentView = contentLayout?.let { layout ->
            inflater.inflate(layout, content, false).also { content.addView(it) }
        } ?: content

        val close = view.findViewById<MooImage>(R.id.popup_close)
        close.setImage(viewResources.getImage("close"))
        close.setOnClickListener { dismiss() }

        theme.getStyle("popupTitle")?.let { titleView.setStyle(it) }
        theme.getStyle("popupSubtitle")?.let { subtitleView.setStyle(it) }
        theme.getStyle("popupBackground")?.backgroundColor?.let { view.setBackgroundColor(it) }
        return view
    }

    override fun onResume() {
        super.onResume()
        // 90% of the current display width, e.g. 972 px on a 1080 px screen.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        dialog?.window?.setBackgroundDrawableResource(R.drawable.corner_radius_dialog)
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
