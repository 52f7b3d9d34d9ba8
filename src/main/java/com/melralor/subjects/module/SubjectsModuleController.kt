/*
 * Routes the subjects module's events. "show" pushes the list template, and "showDetail" pushes
 * the detail template for a subject from the event context; both go through show, which first
 * starts the module's activity when the Navigator requires it. The shared SubjectRepository, which
 * SubjectsActivity also reads, answers both the detail lookup and other modules' subject requests,
 * always under LIST_KEY.
 */
package com.melralor.subjects.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.ListState
import com.melralor.subjects.module.data.SubjectRepository
import com.melralor.subjects.module.data.entities.Subject
import com.melralor.subjects.module.ui.SubjectsActivity
import com.melralor.subjects.templates.detail.SubjectsDetailTemplateController
import com.melralor.subjects.templates.list.SubjectsListTemplateController

/**
 * The subjects module: the subject list ("show"), the subject detail with the other modules'
 * subject widgets ("showDetail", context "subjectContext" or "subject") and the answers to
 * subject requests (the subject picker).
 */
class SubjectsModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration) {

    /**
     * Lazy, so the repository is built on first use and then shared.
     */
    val repository: SubjectRepository by lazy { SubjectRepository(moduleId) }

    override fun getActivity(): Class<out MooActivity> = SubjectsActivity::class.java

    override fun load(event: String, context: MooContext?) {
        // Events other than these two are ignored. For "showDetail" the "subjectContext" entry
        // wins over "subject", and when neither is present nothing is shown.
        when (event) {
            "show" -> show(LIST_TEMPLATE) { (it as SubjectsListTemplateController).show() }
            "showDetail" -> ((context?.get("subjectContext") ?: context?.get("subject")) as SubjectContext?)
                ?.let { showDetail(repository.getSubject(LIST_KEY, it)) }
        }
    }

    /**
     * Shows the detail of [subject].
     */
    fun showDetail(subject: Subject) = show(DETAIL_TEMPLATE) { (it as SubjectsDetailTemplateController).show(subject) }

    /**
     * Every subject request gets the user's subject list.
     */
    override fun subjectRequest(event: String, callback: (List<SubjectContext>, ListState) -> Unit) {
        // The event is not read: every request gets the list under LIST_KEY, the same key the
        // detail lookup reads.
        repository.requestSubjects(LIST_KEY, callback)
    }

    private fun show(templateId: String, push: (MooTemplateController) -> Unit) {
        // The controller is fetched before any navigation, so the deferred push below uses this
        // same instance.
        val controller = getInstanceTemplateController(templateId)
        // When the module needs its activity, the push waits for the listener's onCreated;
        // otherwise the template is pushed at once.
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(activity, moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    push(controller)
                }
            })
        } else {
            push(controller)
        }
    }

    companion object {
        const val TAG = "SubjectsModuleController"
        const val LIST_TEMPLATE = "list"
        const val DETAIL_TEMPLATE = "detail"

        /**
         * Key the subject list is stored under.
         */
        const val LIST_KEY = "list"
    }
}
