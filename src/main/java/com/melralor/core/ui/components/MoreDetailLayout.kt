/*
 * Shows a subject header block with the subject's name, code and modality, a themed color strip
 * and a more-info control. Callers use one of two entry points: setChangeSubject ties the control
 * to a subject picker flow, and setMoreDetail ties it to a dialog listing MoreInfo entries. Both
 * first call setSubjectContext, which builds the theme from the module and template ids and stores
 * the title. The picker creation and the click handlers read that theme and title later. The
 * binding is inflated lazily the first time it is used.
 */
package com.melralor.core.ui.components

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.melralor.core.databinding.SubjectsHeaderBlockBinding
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment
import com.melralor.core.ui.components.subject.SubjectPickerFragment

class MoreDetailLayout : FrameLayout {

    private var subjectNameStyle: MooStyle? = null
    private var subjectCodeStyle: MooStyle? = null
    private var categoryStyle: MooStyle? = null
    private var courseColorStyle: MooStyle? = null
    private var title: String = ""
    /**
     * Set only by setChangeSubject when an event is given, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fragment: DialogFragment
    /**
     * Assigned in setUp. setChangeSubject reads it to build the picker, so setSubjectContext must
     * run first, and both entry points make sure it does.
     */
    private lateinit var theme: MooTheme
    private var moreInfoImage: Int = MooResources.getImage("contextualmenu")
    private var chartImage: Int = MooResources.getImage("graph")
    /**
     * Inflated and added as a child on first access, so the header block is attached once,
     * whichever method touches it first.
     */
    private val view: SubjectsHeaderBlockBinding by lazy {
        createAndAttach()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    fun init() {
    }

    fun createAndAttach(): SubjectsHeaderBlockBinding {
        val subjectsHeaderBlockBinding =
            SubjectsHeaderBlockBinding.inflate(LayoutInflater.from(context))
        addView(subjectsHeaderBlockBinding.root)
        return subjectsHeaderBlockBinding
    }

    /**
     * With an event, a click only notifies moreDetailCommunication. The picker fragment prepared
     * here is kept in the public fragment field and targeted at the calling fragment. Without an
     * event the control is hidden and no fragment is created.
     */
    fun setChangeSubject(
        subjectContext: SubjectContext,
        context: MooFragment,
        mooEvent: MooEvent?,
        templateId: String,
        moduleId: String,
        moreDetailCommunication: MoreDetailCommunication
    ) {
        setSubjectContext(subjectContext, moduleId, templateId)
        if (mooEvent != null) {
            showMoreInfoLayout()
            this.fragment = SubjectPickerFragment.newInstance(mooEvent, theme)
            this.fragment.setTargetFragment(context as Fragment, 110)
            view.moreInfoLayout.setOnClickListener {
                moreDetailCommunication.onMoreDetailClick()
            }
        } else {
            hideMoreInfoLayout()
        }
    }

    /**
     * Shows the control only when list has entries. Each click builds a new
     * MoreDetailDialogFragment whose arguments carry the stored title under "title" and the
     * entries under "map".
     */
    fun setMoreDetail(
        subjectContext: SubjectContext,
        context: MooFragment,
        list: List<MoreInfo> = emptyList(),
        templateId: String,
        moduleId: String
    ) {
        setSubjectContext(subjectContext, moduleId, templateId)
        if (list.isNotEmpty()) {
            view.moreInfoLayout.visibility = View.VISIBLE
        } else {
            view.moreInfoLayout.visibility = View.GONE
        }
        view.moreInfoLayout.setOnClickListener {
            val manager: FragmentManager? = context.activity?.supportFragmentManager
            val listMoreDetailsFragment: DialogFragment = MoreDetailDialogFragment(context)
            val bundle = Bundle()
            bundle.putString("title", title)
            // The entries are copied into an ArrayList because Bundle.putSerializable needs a
            // Serializable, and the List interface does not guarantee one.
            val moreDetails = ArrayList<MoreInfo>()
            moreDetails.addAll(list)

            bundle.putSerializable("map", moreDetails)
            listMoreDetailsFragment.arguments = bundle

            // With no attached activity the manager is null, so the click shows nothing.
            manager?.let {
                listMoreDetailsFragment.show(it, "subject_detail_more_info")
            }
        }
    }

    fun setSubjectContext(subjectContext: SubjectContext, moduleId: String, templateId: String) {

        // The title is kept for the dialog that setMoreDetail's click handler opens later.
        this.title = MooResources.getMooString(moduleId, templateId, "moreDetailTitle")
        // Must run before the style lookups below, since it replaces theme and the cached styles
        // for this module and template.
        setUp(templateId, moduleId, subjectContext)
        view.subjectName.text = subjectContext.name
        view.subjectCode.text = subjectContext.displayCode
        view.category.text = subjectContext.modality
        view.moreInfo.setImage(moreInfoImage)
        view.detailChart.setImage(chartImage)
        // A style missing from the theme leaves the view's current styling unchanged.
        this.subjectNameStyle?.let { view.subjectName.setStyle(it) }
        this.subjectCodeStyle?.let { view.subjectCode.setStyle(it) }
        this.categoryStyle?.let { view.category.setStyle(it) }
        courseColorStyle?.let { view.categoryColor.setStyle(it) }

        val courseStyle = theme.getStyle(subjectContext.style)
        if (courseStyle != null) {
            view.categoryColor.setStyle(courseStyle)
        }
    }

    private fun setUp(templateId: String, moduleId: String, subjectContext: SubjectContext) {
        theme = MooTheme(moduleId, templateId)
        this.subjectNameStyle = theme.getStyle("contextTitle")
        this.subjectCodeStyle = theme.getStyle("contextCode")
        this.categoryStyle = theme.getStyle("contextModality")
        // Looked up by the subject's own style name, so each subject can carry its own strip
        // color.
        this.courseColorStyle = theme.getStyle(subjectContext.style)
    }

    private fun listToMap(list: List<MoreInfo>): Map<String, String> {
        val map = HashMap<String, String>()
        for (info in list) {
            map.put(info.key, info.value)
        }
        return map
    }

    fun hideMoreInfoLayout() {
        view.moreInfoLayout.visibility = View.GONE
    }

    fun showMoreInfoLayout() {
        view.moreInfoLayout.visibility = View.VISIBLE
    }
}
