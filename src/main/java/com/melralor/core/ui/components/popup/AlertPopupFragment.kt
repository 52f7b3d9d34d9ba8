/*
 * Builder puts the title, the optional continue button and the screen's viewResources into the
 * fragment's argument bundle. onCreateView lets the base class inflate the frame and this content
 * layout, then reads those arguments back. It fills the title, hides the subtitle, and shows or
 * hides the button. Because everything travels in the arguments, a re-created popup rebuilds the
 * same view.
 */
package com.melralor.core.ui.components.popup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.melralor.core.R
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources

/**
 * A popup with a title and one continue button; built with [Builder].
 */
class AlertPopupFragment : CancelablePopupFragment() {

    companion object {
        const val TAG = "AlertPopupFragment"
    }

    /**
     * The base class inflates this into its content area, so contentView is this layout and holds
     * alert_continue.
     */
    override var contentLayout: Int? = R.layout.core_alert_popup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val args = requireArguments()
        titleView.text = args.getString("title")
        subtitleView.visibility = View.GONE
        val button = contentView.findViewById<MooText>(R.id.alert_continue)
        val text = args.getString("continueText")
        // continueText stays null unless setContinueButton was called, and then the button is
        // hidden.
        if (text == null) {
            button.visibility = View.GONE
        } else {
            button.text = text
            // The key names a theme style; a missing key or style keeps the button's default look.
            args.getString("continueStyle")?.let { key -> theme.getStyle(key)?.let { button.setStyle(it) } }
            // With dismissOnClick false, a tap on the button does nothing.
            button.setOnClickListener { if (args.getBoolean("dismissOnClick")) dismiss() }
        }
        return view
    }

    /**
     * Builds an [AlertPopupFragment] titled [title], using the texts and styles of [viewResources].
     */
    class Builder(private val title: String, private val viewResources: MooViewResources) {

        private var continueText: String? = null
        private var continueStyle: String? = null
        private var dismissOnClick = false

        /**
         * Adds the continue button labelled [text], styled by the theme style [styleKey]; a tap
         * closes the popup when [dismissOnClick].
         */
        fun setContinueButton(text: String, styleKey: String, dismissOnClick: Boolean): Builder {
            continueText = text
            continueStyle = styleKey
            this.dismissOnClick = dismissOnClick
            return this
        }

        fun build(): AlertPopupFragment = AlertPopupFragment().apply {
            arguments = bundleOf(
                "viewResources" to this@Builder.viewResources,
                "title" to title,
                "continueText" to continueText,
                "continueStyle" to continueStyle,
                "dismissOnClick" to dismissOnClick
            )
        }
    }
}
