/*
 * A confirmation dialog that inflates its card layout, fills the texts from its parent's string
 * lookups and from its arguments, then styles each view from the parent's theme. The binding
 * exists only between onCreateView and onDestroyView. The parent is looked up again on each access
 * to fragment, so every label and style read needs it attached. onResume sets the window
 * background and width each time the dialog comes back to the foreground.
 */
package com.melralor.subjectsenrollment.templates.requestcompose.android

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

import androidx.cardview.widget.CardView

import com.melralor.core.implementations.MooDialoFragment
import com.melralor.subjectsenrollment.R
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentRequestsendPopupBinding

/**
 * Confirmation dialog shown after a request is sent. Its labels and theme styles are read from the
 * ComposeDetailFragment that shows it through its childFragmentManager; the request number and
 * message come in the arguments.
 */
class RequestSendDialogFragment : MooDialoFragment() {
    /**
     * The cast runs on every access and throws if the parent fragment is missing or of another
     * type.
     */
    val fragment get() = parentFragment as ComposeDetailFragment
    /**
     * Null when there are no arguments or the key is absent.
     */
    val requestSentNoStr get() = arguments?.getString("requestSentNo")
    val requestSentMessageStr get() = arguments?.getString("requestSentMessage")
    private var _binding: SubjectsenrollmentRequestsendPopupBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SubjectsenrollmentRequestsendPopupBinding.inflate(inflater, container, false)
        val root: CardView = binding.root
        // Transparent background and no title bar on older API levels
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dialog?.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
            // requestFeature must be called before the window's content is added, so it has to run
            // here and not later.
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        binding.requestSentHeader.text = fragment.getString("sentPopUpHeader")
        binding.requestSentNoLabel.text = fragment.getString("requestNumLabel")
        binding.continueBtn.text = fragment.getString("ok")
        // Dismissing only closes the dialog and sends no result back to the parent.
        binding.continueBtn.setOnClickListener {
            dialog?.dismiss()
        }
        binding.requestSentNo.text = requestSentNoStr
        binding.requestSentMessage.text = requestSentMessageStr
        applyTheme()
        return root
    }

    /**
     * Each style is optional: a null from getStyle skips that view, and a bg style with no
     * backgroundColor leaves the card as laid out.
     */
    private fun applyTheme() {
        fragment.theme.getStyle("bg")?.let { app_bg ->
            app_bg.backgroundColor?.let { bgColor ->
                binding.cardView.setBackgroundColor(bgColor)
            }
        }
        fragment.theme.getStyle("requestDetailHeader")?.let { header ->
            binding.requestSentHeader.setStyle(header)
        }
        fragment.theme.getStyle("requestDetailSentNo")?.let { sent_no ->
            binding.requestSentNo.setStyle(sent_no)
        }
        fragment.theme.getStyle("requestDetailSentNumLabel")?.let { sent_label ->
            binding.requestSentNoLabel.setStyle(sent_label)
        }

        fragment.theme.getStyle("requestDetailSentMessage")?.let { sent_message ->
            binding.requestSentMessage.setStyle(sent_message)
        }
        // The key is matched exactly as written against the theme's style names.
        fragment.theme.getStyle("seperator")?.let { seperator ->
            binding.requestSeperator.setStyle(seperator)
        }
        fragment.theme.getStyle("submitButton")?.let { sentButton ->
            binding.continueBtn.setStyle(sentButton)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onResume() {
        super.onResume()
        // For example, a 1080 px wide screen gives a 972 px dialog, and the height wraps the
        // content.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = WindowManager.LayoutParams.WRAP_CONTENT
        // This runs on every API level and replaces the transparent background set for older APIs
        // in onCreateView.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.corner_radius_dialog);
        dialog?.window?.setLayout(width, height)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops it holding the destroyed view, and the binding getter throws
        // from here on.
        _binding = null
    }
}
