package com.melralor.core.ui.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.melralor.core.R
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

/**
 * A decision dialog: a title, an optional description and a continue and a discard button.
 * Continue goes to [mCommunication] as, in this order: [CreateOrDiscardDialogCommunication.onClickAllowPermission]
 * when [permissionType] is given, [CreateOrDiscardDialogCommunication.navigateToAppSettings] when
 * [openSettings] (the dialog then stays open until the screen dismisses it),
 * onClickContinue([requestCode]) when a request code is given, else onClickContinue().
 * Discard goes to [CreateOrDiscardDialogCommunication.onClickDiscard]; [hideBtnDiscard] hides the
 * discard button and [isDiscardBtnEnabled] false greys it out. With [isPermission] the dialog
 * shows [descriptionString] and [permissionDeniedText] (what was refused).
 */
class CreateOrDiscardDialogFragment() : DialogFragment() {

    /**
     * The values go into the arguments, so the dialog the system re-creates (after a rotation)
     * shows the same; [mCommunication] is then the fragment that showed it through its
     * childFragmentManager, as every screen does.
     */
    constructor(
        theme: MooTheme,
        dialogTitle: String,
        continueBtnTitle: String,
        discardBtnTitle: String,
        continueBtnThemeKey: String,
        isDiscardBtnEnabled: Boolean,
        mCommunication: CreateOrDiscardDialogCommunication,
        hideBtnDiscard: Boolean = false,
        isPermission: Boolean = false,
        descriptionString: String? = null,
        permissionType: String? = null,
        openSettings: Boolean = false,
        permissionDeniedText: String? = null,
        requestCode: String? = null
    ) : this() {
        communication = mCommunication
        arguments = bundleOf(
            "theme" to theme, "dialogTitle" to dialogTitle, "continueBtnTitle" to continueBtnTitle,
            "discardBtnTitle" to discardBtnTitle, "continueBtnThemeKey" to continueBtnThemeKey,
            "isDiscardBtnEnabled" to isDiscardBtnEnabled, "hideBtnDiscard" to hideBtnDiscard,
            "isPermission" to isPermission, "descriptionString" to descriptionString, "permissionType" to permissionType,
            "openSettings" to openSettings, "permissionDeniedText" to permissionDeniedText, "requestCode" to requestCode
        )
    }

    private var communication: CreateOrDiscardDialogCommunication? = null
    private val mCommunication get() = communication ?: parentFragment as CreateOrDiscardDialogCommunication
    private val theme get() = requireArguments().getSerializable("theme") as MooTheme
    private val dialogTitle get() = requireArguments().getString("dialogTitle")
    private val continueBtnTitle get() = requireArguments().getString("continueBtnTitle")
    private val discardBtnTitle get() = requireArguments().getString("discardBtnTitle")
    private val continueBtnThemeKey get() = requireArguments().getString("continueBtnThemeKey")!!
    private val isDiscardBtnEnabled get() = requireArguments().getBoolean("isDiscardBtnEnabled")
    private val hideBtnDiscard get() = requireArguments().getBoolean("hideBtnDiscard")
    private val isPermission get() = requireArguments().getBoolean("isPermission")
    private val descriptionString get() = requireArguments().getString("descriptionString")
    private val permissionType get() = requireArguments().getString("permissionType")
    private val openSettings get() = requireArguments().getBoolean("openSettings")
    private val permissionDeniedText get() = requireArguments().getString("permissionDeniedText")
    private val requestCode get() = requireArguments().getString("requestCode")

    /**
     * The permission dialog in the argument names some screens use: [heading] is the title,
     * [isNotRequestPermission] shows [permissionDescription], [isOpenAppSettings] sends continue
     * to the app settings.
     */
    constructor(
        theme: MooTheme,
        heading: String,
        continueBtnTitle: String,
        discardBtnTitle: String,
        continueBtnThemeKey: String,
        isDiscardBtnEnabled: Boolean,
        communication: CreateOrDiscardDialogCommunication,
        isNotRequestPermission: Boolean,
        permissionDescription: String?,
        permissionType: String?,
        isOpenAppSettings: Boolean,
        permissionDeniedText: String?
    ) : this(
        theme, heading, continueBtnTitle, discardBtnTitle, continueBtnThemeKey, isDiscardBtnEnabled, communication,
        false, isNotRequestPermission, permissionDescription, permissionType, isOpenAppSettings, permissionDeniedText
    )

    companion object {
        const val TAG = "CreateOrDiscardDialog"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.core_create_or_discard_dialog, container, false)
        val title = view.findViewById<MooText>(R.id.dialog_title)
        val description = view.findViewById<MooText>(R.id.dialog_description)
        val denied = view.findViewById<MooText>(R.id.dialog_denied_text)
        val continueButton = view.findViewById<MooText>(R.id.dialog_continue)
        val discardButton = view.findViewById<MooText>(R.id.dialog_discard)

        title.text = dialogTitle
        showText(description, descriptionString.takeIf { isPermission })
        showText(denied, permissionDeniedText.takeIf { isPermission })
        continueButton.text = continueBtnTitle
        discardButton.text = discardBtnTitle
        discardButton.visibility = if (hideBtnDiscard) View.GONE else View.VISIBLE
        discardButton.isEnabled = isDiscardBtnEnabled
        discardButton.alpha = if (isDiscardBtnEnabled) 1f else 0.4f

        theme.getStyle("decisionPopupTitle")?.let { title.setStyle(it) }
        theme.getStyle("decisionPopupDescription")?.let { description.setStyle(it); denied.setStyle(it) }
        theme.getStyle(continueBtnThemeKey)?.let { continueButton.setStyle(it) }
        theme.getStyle("decisionPopupDiscardBtn")?.let { discardButton.setStyle(it) }
        theme.getStyle("decisionPopupBg")?.backgroundColor?.let { view.setBackgroundColor(it) }

        continueButton.setOnClickListener { onContinue() }
        discardButton.setOnClickListener {
            dismiss()
            mCommunication.onClickDiscard()
        }
        return view
    }

    private fun showText(view: MooText, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun onContinue() {
        when {
            permissionType != null -> {
                dismiss()
                mCommunication.onClickAllowPermission(permissionType!!)
            }
            openSettings -> mCommunication.navigateToAppSettings()
            requestCode != null -> {
                dismiss()
                mCommunication.onClickContinue(requestCode!!)
            }
            else -> {
                dismiss()
                mCommunication.onClickContinue()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 90% of the current display width, e.g. 972 px on a 1080 px screen.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        dialog?.window?.setBackgroundDrawableResource(R.drawable.corner_radius_dialog)
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
