/*
 * Shows a cancelable popup that lists the sections of one subject and has a pre-enroll button. The
 * title and subject are passed through the fragment's arguments by newInstance and read lazily.
 * When the popup attaches, it takes its parent fragment as the click listener if the parent
 * implements OnClickListener. The view is built in onCreateView: it binds the content layout,
 * fills in the subject header, fills the section list through PopupAdapter and styles the list
 * divider. The view binding is cleared in onDestroyView.
 */
package com.melralor.subjectsenrollment.templates.search.android

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooLog
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.popup.CancelablePopupFragment
import com.melralor.subjectsenrollment.R
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentPreenrollmentPopupBinding
import com.melralor.subjectsenrollment.module.data.Subject

class PreenrollPopup : CancelablePopupFragment() {
    /**
     * Both methods have empty default bodies, so an implementer only overrides what it needs.
     */
    interface OnClickListener {
        fun onCancel() {}
        fun onContinue(requestCode: String? = null) {}
    }

    companion object {
        const val TAG = "PreenrollPopup"

        /**
         * This is the supported way to build the popup, because the subject property casts its
         * argument without a null fallback.
         */
        fun newInstance(
            viewResources: MooViewResources,
            title: String,
            subject: Subject
        ): PreenrollPopup {

            val instance = PreenrollPopup().apply {
                arguments = Bundle().apply {
                    putSerializable("viewResources", viewResources)
                    putString("title", title)
                    putSerializable("subject", subject)
                }
            }

            return instance
        }
    }

    private val title: String? by lazy { arguments?.getString("title") }
    private val subject: Subject by lazy { arguments?.getSerializable("subject") as Subject }
    override var contentLayout: Int? = R.layout.subjectsenrollment_preenrollment_popup

    // View Binding
    private var _binding: SubjectsenrollmentPreenrollmentPopupBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var itemDecoration: DividerItemDecoration
    private var listener : OnClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val fragment = parentFragment
        // Only the parent fragment is checked, not the activity. Without a matching parent, a tap
        // on continue has no effect.
        if (fragment is OnClickListener) {
            MooLog.d(TAG, "(onAttach) Adding callback from parent fragment.")
            listener = fragment
        } else {
            MooLog.d(TAG, "(onAttach) Not callback found from parent fragment.")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Uses bind rather than inflate, so it wraps the content view that already exists instead
        // of creating a new hierarchy.
        _binding = SubjectsenrollmentPreenrollmentPopupBinding.bind(contentView)

        titleView.text = title

        binding.subjectTitle.text = subject.name
        binding.subjectCode.text = subject.code
        binding.continueBtn.setText(getString("preenroll"))

        // Recyclerview settings
        binding.subjectList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter gets the subject's section list once. Nothing updates it afterwards while
        // the popup is open.
        binding.subjectList.adapter = PopupAdapter(viewResources).also { it.updateList(subject.sections) }

        itemDecoration = DividerItemDecoration(
            activity,
            DividerItemDecoration.VERTICAL
        )

        binding.subjectList.addItemDecoration(itemDecoration)

        // The divider style needs the item decoration to exist
        applyTheme()

        // Notify the listener when continue is clicked.
        binding.continueBtn.setOnClickListener {
            // requestCode is left at its default of null.
            listener?.onContinue()
        }

        return view
    }

    /**
     * Each style is optional, and any element whose style is missing keeps its default look.
     */
    private fun applyTheme() {
        // Title
        theme.getStyle("enrolledItemTitle")?.let {
            binding.subjectTitle.setStyle(it)
        }
        // Subtitle
        theme.getStyle("enrolledItemSubtitle")?.let {
            binding.subjectCode.setStyle(it)
        }
        // Button
        theme.getStyle("submitButton")?.let {
            binding.continueBtn.setStyle(it)
        }
        // Divider
        theme.getStyle("itemDivider")?.let { style ->
            style.backgroundColor?.let {
                // The drawable is a 1x1 size, so a vertical DividerItemDecoration draws a line one
                // pixel high in the style's background color. With no color, the default divider
                // stays.
                val shapeDrawable = ShapeDrawable().apply {
                    intrinsicWidth = 1
                    intrinsicHeight = 1
                    paint.color = it
                }
                itemDecoration.setDrawable(shapeDrawable)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so that the destroyed view hierarchy is not kept alive while the
        // fragment remains.
        _binding = null
    }
}
