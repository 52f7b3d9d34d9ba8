/*
 * Shows one enrollment request in a popup dialog nested in a RequestListFragment. onCreateView
 * inflates the view binding, reads the RequestItem from the arguments, fills the labels from the
 * parent's strings and the values from the item, then calls applyTheme to style each view from the
 * parent's theme. onResume resizes the window each time the dialog resumes, and onDestroyView
 * drops the binding so the views are not held after they are gone.
 */
package com.melralor.subjectsenrollment.templates.requestlist.android

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.melralor.core.implementations.theme.MooResources
import com.melralor.subjectsenrollment.R
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentRequestdetailPopupBinding
import com.melralor.subjectsenrollment.module.data.RequestItem

/**
 * Strings and theme styles come from the RequestListFragment that shows this dialog through its
 * childFragmentManager, so the dialog reads both through it.
 */
class RequestDetailDialogFragment : DialogFragment() {

    /**
     * Re-evaluated on every access. It throws if the dialog is not shown as a child of a
     * RequestListFragment, so it can only be used while attached.
     */
    val fragment get() = parentFragment as RequestListFragment

    /**
     * Non-null only from onCreateView until onDestroyView.
     */
    private var _binding: SubjectsenrollmentRequestdetailPopupBinding? = null

    /**
     * Throws a NullPointerException when read outside that window, for example from a callback
     * that runs after onDestroyView.
     */
    private val binding: SubjectsenrollmentRequestdetailPopupBinding
        get() = _binding!!

    /**
     * Set only from the arguments. If ARG_UI_DATA_ITEM is missing, the first read further down
     * throws UninitializedPropertyAccessException, so callers must always pass the item.
     */
    private lateinit var requestItem: RequestItem


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        _binding =
            SubjectsenrollmentRequestdetailPopupBinding.inflate(inflater, container, false)
        val view = binding.root
        // On devices below API 23 only, the window gets a transparent background and no title bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        arguments?.let {
            if (it.containsKey(ARG_UI_DATA_ITEM)) {
                // The cast is unchecked, so any value under that key that is not a RequestItem
                // throws ClassCastException.
                requestItem = it.get(ARG_UI_DATA_ITEM) as RequestItem
            }
        }

        binding.closeBtn.setImage(MooResources.getImage("close"))
        binding.closeBtn.setOnClickListener {
            dismiss()
        }
        // The labels are looked up by key through the parent's strings, while the values below
        // come straight from the item.
        binding.requestSentHeader.text =
            fragment.getString("detailPopUpHeader")
        binding.requestSentNoLabel.text =
            fragment.getString("requestNumLabel")
        binding.requestDateLabel.text =
            fragment.getString("requestDateLabel")
        binding.resolutionDateLabel.text =
            fragment.getString("resolutionDateLabel")

        binding.requestSentNo.text = requestItem.id
        binding.courseName.text = requestItem.title
        binding.courseCode.text = requestItem.code
        binding.requestDate.text = requestItem.requestDate
        binding.resolutionDate.text = requestItem.resolutionDate
        binding.requestSentMessage.text = requestItem.subTitle

        // An unparseable status colour leaves the default background
        requestItem.status?.statusColor?.let {
            try {
                binding.statusBtn.setBackgroundColor(Color.parseColor(it))
            } catch (e: IllegalArgumentException) {
            }
        }

        // The comparison is exact and case-sensitive, so a null status, a null title or any other
        // spelling takes the else branch.
        if (requestItem.status?.statusTitle?.equals("Rejected") == true) {
            binding.rejectionMessage.visibility = View.VISIBLE
            binding.rejectionMessage.text = ""
        } else {
            // INVISIBLE, unlike GONE, keeps the message's space in the layout, so the card's
            // height does not depend on the status.
            binding.rejectionMessage.visibility = View.INVISIBLE
            binding.rejectionMessage.text = ""
        }


        // A null status or title leaves the button with empty text.
        binding.statusBtn.text = requestItem.status?.statusTitle

        applyTheme()
        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


    }

    /**
     * Each lookup applies its style only when the parent's theme has that key, and a missing key
     * leaves the layout's own styling. It runs after the texts are set. The "bg" background colour
     * is converted with toInt and applied as a colour int.
     */
    private fun applyTheme() {
        var style = fragment.theme.getStyle("bg")
        style?.backgroundColor?.let {
            binding.cardView.setBackgroundColor(it.toInt())

        }

        style = fragment.theme.getStyle("requestDetailHeader")
        if (style != null) {
            binding.requestSentHeader.setStyle(style)
        }

        style = fragment.theme.getStyle("seperator")
        if (style != null) {
            binding.requestSeperator.setStyle(style)
        }

        style = fragment.theme.getStyle("requestDetailSentNo")
        if (style != null) {
            binding.requestSentNo.setStyle(style)
        }

        style = fragment.theme.getStyle("requestDetailSentNumLabel")
        if (style != null) {
            binding.requestSentNoLabel.setStyle(style)
        }
        style = fragment.theme.getStyle("requestDetailDate")
        if (style != null) {
            binding.requestDate.setStyle(style)
        }

        style = fragment.theme.getStyle("requestDetailDateLabel")
        if (style != null) {
            binding.requestDateLabel.setStyle(style)
        }

        style = fragment.theme.getStyle("requestDetailCourseName")
        if (style != null) {
            binding.courseName.setStyle(style)
        }

        style = fragment.theme.getStyle("requestDetailCourseCode")
        if (style != null) {
            binding.courseCode.setStyle(style)
        }
        style = fragment.theme.getStyle("requestDetailSentMessage")
        if (style != null) {
            binding.requestSentMessage.setStyle(style)
        }


        style = fragment.theme.getStyle("requestDetailResolutionDate")
        if (style != null) {
            binding.resolutionDate.setStyle(style)
        }

        style = fragment.theme.getStyle("requestDetailResolutionDateLabel")
        if (style != null) {
            binding.resolutionDateLabel.setStyle(style)
        }


        style = fragment.theme.getStyle("statusBtn")
        if (style != null) {
            binding.statusBtn.setStyle(style)
        }

        style = fragment.theme.getStyle("requestDetailRejectionMessage")
        if (style != null) {
            binding.rejectionMessage.setStyle(style)
        }

    }

    override fun onResume() {
        super.onResume()
        // On a screen 1080 pixels wide this gives 972 pixels, and the height wraps the content.
        // The sizing runs in onResume, where the dialog's window is already shown, and is repeated
        // on every resume.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        dialog?.window?.setBackgroundDrawableResource(R.drawable.corner_radius_dialog);
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding, because the fragment itself can outlive its view.
        _binding = null
    }

    companion object {
        /**
         * The Bundle key under which the RequestItem to show must be passed.
         */
        private const val ARG_UI_DATA_ITEM = "requestItem"
    }
}
