/*
 * Shows a popup for one subject with its name, code, a list of its sections and a continue button,
 * all themed from the inherited theme. newInstance puts the inputs into the arguments Bundle, and
 * lazy properties read them back the first time the view is built. onAttach takes the parent
 * fragment as the listener when it implements OnClickListener. The continue button dismisses the
 * popup and passes the action, subject and optional section to that listener, and onDismiss calls
 * the listener's onCancel.
 */
package com.melralor.subjectsenrollment.templates.enrollment.android

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooLog
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.popup.CancelablePopupFragment
import com.melralor.subjectsenrollment.R
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentPreenrollmentPopupBinding
import com.melralor.subjectsenrollment.module.data.Section
import com.melralor.subjectsenrollment.module.data.Subject

class EnrollPopup private constructor(): CancelablePopupFragment() {

    companion object {
        const val TAG = "EnrollPopup"

        /**
         * Each value is stored under a string key that the lazy properties below read back; a null
         * section is not stored at all, so the section property later reads null.
         */
        fun newInstance(
            viewResources: MooViewResources,
            configuration: PopupConfiguration,
            action: PopupAction,
            subject: Subject,
            section: Section?
        ): EnrollPopup {
            val popup = EnrollPopup()

            val bundle = Bundle()
            bundle.putSerializable("viewResources", viewResources)
            bundle.putSerializable("configuration", configuration)
            bundle.putSerializable("action", action)
            bundle.putSerializable("subject", subject)
            section?.let { bundle.putSerializable("section", it) }

            popup.arguments = bundle
            return popup
        }
    }

    override var contentLayout: Int? = R.layout.subjectsenrollment_preenrollment_popup
    private var _binding: SubjectsenrollmentPreenrollmentPopupBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Assigned only when the subject has more than one section, so any use must check
     * isInitialized first.
     */
    private lateinit var itemDecoration: DividerItemDecoration

    private var listener: OnClickListener? = null

    /**
     * The cast is unchecked for null, so a missing argument throws on first access instead of
     * yielding null.
     */
    private val configuration by lazy { arguments?.getSerializable("configuration") as PopupConfiguration }
    private val action by lazy { arguments?.getSerializable("action") as PopupAction }

    private val subject by lazy { arguments?.getSerializable("subject") as Subject }
    /**
     * The safe cast turns a missing section into null, which is then passed on unchanged to
     * onContinue.
     */
    private val section by lazy { arguments?.getSerializable("section") as? Section }

    /**
     * Only the parent fragment is checked; with no matching parent, listener stays null and both
     * callbacks are skipped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        if (parent is OnClickListener) {
            MooLog.d(TAG, "(onAttach) Adding callback from parent fragment.")
            this.listener = parent
        } else {
            MooLog.d(TAG, "(onAttach) Not callback found from parent fragment.")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = super.onCreateView(inflater, container, savedInstanceState).also {
        // Runs inside also, so it sees the view the base class has just created.
        _binding = SubjectsenrollmentPreenrollmentPopupBinding.bind(contentView)

        applyTheme()

        titleView.text = configuration.title
        subtitleView.visibility = View.GONE

        binding.subjectTitle.text = subject.name
        binding.subjectCode.text = subject.code
        binding.continueBtn.text = configuration.buttonLabel

        binding.subjectList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = PopupAdapter(viewResources)
        adapter.updateList(subject.sections)
        binding.subjectList.adapter = adapter

        // A divider only makes sense between rows: one section gets none, while three sections get
        // lines between them.
        if(subject.sections.size > 1) {
            val itemDecoration = DividerItemDecoration(activity, LinearLayoutManager.VERTICAL)
            binding.subjectList.addItemDecoration(itemDecoration)
            this.itemDecoration = itemDecoration
        }

        // The popup is dismissed before the listener is told to continue.
        binding.continueBtn.setOnClickListener {
            dismiss()
            listener?.onContinue(action, subject, section)
        }
    }

    private fun applyTheme() {
        theme.getStyle("enrolledItemTitle")?.also {
            binding.subjectTitle.setStyle(it)
        }

        theme.getStyle("enrolledItemSubtitle")?.also {
            binding.subjectCode.setStyle(it)
        }

        // A configuration without its own button style key falls back to the shared default popup
        // button style.
        theme.getStyle(configuration.buttonStyleKey ?: "popupDefaultBtn")?.also {
            binding.continueBtn.setStyle(it)
        }

        theme.getStyle("itemDivider")?.also { style ->
            style.backgroundColor?.also { color ->
                val drawable = ShapeDrawable()
                // In vertical orientation, DividerItemDecoration uses the drawable's intrinsic
                // height as the line thickness, so 1 gives a one-pixel line in the style's colour.
                drawable.intrinsicHeight = 1
                drawable.intrinsicWidth = 1
                drawable.paint.color = color

                // The divider only exists when the list has more than one section
                if (::itemDecoration.isInitialized) {
                    itemDecoration.setDrawable(drawable)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed views be released while the fragment itself may
        // live on.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onCancel()
    }

    /**
     * Stored with putSerializable, so this type has to be Serializable.
     */
    data class PopupConfiguration(
        val title: String,
        val buttonLabel: String,
        val buttonStyleKey: String? = null,
        val requestCode: String? = null
    ): MooEntity

    enum class PopupAction {
        ENROLL, DELETE_PREENROLLED, DELETE_ENROLLED
    }

    /**
     * Both methods have empty default bodies, so a parent fragment overrides only the callbacks it
     * needs.
     */
    interface OnClickListener {
        fun onContinue(action: PopupAction, subject: Subject, section: Section?) {}

        fun onCancel() {}
    }

}
