/*
 * Shows a confirmation dialog before the user leaves for an external payment page. newInstance
 * stores the caller's theme and the URL in the arguments. onCreateView inflates the layout and
 * binds its views through findViews. onViewCreated then fills in the texts, wires the buttons and
 * applies the theme. Cancel only dismisses the dialog. Continue logs an analytics event with the
 * URL, opens the URL in SecureBrowserHelper and then dismisses the dialog. onResume makes the
 * window background transparent and sets its width.
 */
package com.melralor.finance.templates.detail.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.utils.addAlpha
import com.melralor.finance.R
import com.melralor.finance.templates.detail.SecureBrowserHelper

/**
 * Only newInstance builds this dialog, and it puts themes and url in the arguments, which
 * onViewCreated and goToWebPay read, also after the dialog is re-created.
 */
class ExternalPaymentDialog : MooDialoFragment() {

    /**
     * Both getters read the arguments on every access instead of caching them, so they also work
     * after the dialog is re-created. A dialog built without newInstance throws a
     * NullPointerException the first time either getter is used.
     */
    val themes: MooTheme get() = arguments!!.getSerializable("themes") as MooTheme
    val url: String get() = arguments!!.getString("url")!!
    private lateinit var cardView: CardView
    private lateinit var titleText: MooText
    private lateinit var descriptionText: MooText
    private lateinit var continueButton: MooText
    private lateinit var cancelButton: MooImage
    /**
     * This field is assigned only in goToWebPay, so it stays uninitialised until the user taps
     * continue.
     */
    private lateinit var secureBrowser: SecureBrowserHelper


    companion object {
        fun newInstance(detailFragment: DetailFragment, url: String): ExternalPaymentDialog {
            val dialog = ExternalPaymentDialog()
            dialog.arguments = Bundle().apply {
                putSerializable("themes", detailFragment.theme)
                putString("url", url)
            }
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The views must be bound here, because onViewCreated uses the lateinit fields right away.
        val view = inflater.inflate(R.layout.external_payment_dialog, container, false)
        findViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleString = MooResources.getMooString("accessExternalPayment")
        val descriptionString = MooResources.getMooString("popupDescription")
        val continueButtonString = MooResources.getMooString("continueButton")
        titleText.setText(titleString)
        descriptionText.setText(descriptionString)
        continueButton.setText(continueButtonString)
        val imageBack = MooResources.getImage("close")
        // When the result is zero, the cancel button keeps whatever image the layout gives it.
        if (imageBack != 0) {
            cancelButton.setImage(imageBack)
        }
        cancelButton.setOnClickListener {
            dismiss()
        }
        continueButton.setOnClickListener {
            // The event is sent before the browser opens, so it is logged even if launching the
            // URL fails.
            MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, hashMapOf(
                MooAnalyticsParams.URL to url
            ))
            goToWebPay()
        }
        applyTheme()
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog takes 90 percent of the screen width, for example 972 px on a 1080 px screen.
        // Its height follows its content.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun goToWebPay() {
        // A new helper is built on each tap, so pressing continue again gets a fresh instance.
        secureBrowser = SecureBrowserHelper(activity!!)
        secureBrowser.setUri(Uri.parse(url))
        secureBrowser.launchUrl(context!!)
        // The dialog closes after the launch call, so it is no longer shown when the user comes
        // back from the browser.
        dismiss()
    }

    private fun findViews(view: View) {
        cardView = view.findViewById(R.id.cardView)
        titleText = view.findViewById(R.id.title_text)
        descriptionText = view.findViewById(R.id.description_text)
        continueButton = view.findViewById(R.id.continue_button)
        cancelButton = view.findViewById(R.id.cancel_button)
    }

    private fun applyTheme() {
        // Each style is looked up separately. When a key is missing, that view keeps its layout
        // styling.
        themes.getStyle("finance_detail_popupAlertBg")?.let { themeButton ->
            val color = themeButton.backgroundColor?.toInt()
            // An opacity that is not set counts as 100 when passed to addAlpha.
            if (color != null) {
                cardView.setCardBackgroundColor(
                    color.addAlpha(themeButton.backgroundOpacity ?: 100)
                )
            }
        }
        themes.getStyle("finance_detail_popupTitle")?.let { themeButton ->
            titleText.setStyle(themeButton)
        }
        themes.getStyle("finance_detail_popupDesc")?.let { themeButton ->
            descriptionText.setStyle(themeButton)
        }
        themes.getStyle("finance_detail_popupContinueBtn")?.let { themeButton ->
            continueButton.setStyle(themeButton)
        }
    }
}
