package com.melralor.subjects.templates.detail

import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.subjects.module.data.entities.Subject
import com.melralor.subjects.module.interfaces.SubjectsTemplate
import com.melralor.subjects.templates.detail.ui.SubjectsDetailListFragment

/**
 * Template of the subject detail. Its widgets are the ones its configuration lists in
 * custom "widgets" ("module.widgetTemplateId"), asked of their modules with the subject under
 * "subject".
 */
class SubjectsDetailTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), SubjectsTemplate {

    override var view: MooFragment = MooFragment.newInstance(::SubjectsDetailListFragment, configuration.id)
        protected set

    /**
     * Shows the detail of [subject].
     */
    fun show(subject: Subject) {
        view.arguments?.putSerializable("detailObject", subject)
        Navigator.push(view)
    }

    /**
     * The configured widgets in their order; a module that gives no widget is left out.
     */
    override fun getWidgetList(subjectContext: SubjectContext): List<MooWidget> {
        val context = MooContext().apply { this["subject"] = subjectContext }
        @Suppress("UNCHECKED_CAST")
        return (conf.custom?.get("widgets") as List<String>?).orEmpty().mapNotNull { spec ->
            try {
                Router.getWidget(MooEvent(spec), context)
            } catch (e: MooException) {
                MooLog.e(TAG, "No widget for '$spec'", e)
                null
            }
        }
    }

    companion object {
        const val TAG = "SubjectsDetailTemplateController"
    }
}
