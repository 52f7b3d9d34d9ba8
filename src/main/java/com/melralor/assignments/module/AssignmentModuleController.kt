/*
 * Routes requests for assignment screens to template controllers. Widget clicks, detail loads, web
 * view requests and the "show" event all call show. show pushes the template straight away when
 * this module's activity is in front; otherwise it opens that activity and pushes the template
 * once it is created. pushView picks the template call by template name. The list screen reads the
 * SubjectContext that getMooWidget stored, so a widget request has to come first.
 */
package com.melralor.assignments.module

import com.melralor.assignments.module.data.AssignmentList
import com.melralor.assignments.module.data.Repository
import com.melralor.assignments.module.interfaces.AssignmentModule
import com.melralor.assignments.module.interfaces.AssignmentTemplate
import com.melralor.assignments.module.ui.AssignmentActivity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext

class AssignmentModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration), AssignmentModule {

    /**
     * Built on first access, so moduleId is read then and not during construction.
     */
    val repository: Repository by lazy {
        Repository(moduleId)
    }

    /**
     * Every getMooWidget call overwrites this, even with null; load and the list branch of
     * pushView read its "subject" entry.
     */
    var mooContext: MooContext? = null

    /**
     * The cast only widens the activity class to the base type the signature asks for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> {
        return AssignmentActivity::class.java as Class<MooActivity>
    }

    /**
     * Only the "show" event does anything, and only once getMooWidget has stored a context with a
     * SubjectContext under "subject"; the context passed here is not stored.
     */
    override fun load(event: String, context: MooContext?) {
        if (event == "show" && mooContext?.get("subject") is SubjectContext) {
            show(Templates.list.name)
        }
    }

    fun show(templateId: String, data: AssignmentList? = null, url: String = "", title: String = "") {
        // The controller is resolved before any navigation, so the deferred push in onCreated uses
        // this same instance.
        val templateController = getInstanceTemplateController(templateId)
        // For example, loadDetail called while another module's activity is in front takes the
        // navigation branch, and the detail is pushed after onCreated.
        if (Navigator.currentActivity.moduleId == moduleId) {
            pushView(templateId, templateController, data, url, title)
        } else {
            // Open the module's activity first, then push the template once it exists
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    pushView(templateId, templateController, data, url, title)
                }
            })
        }
    }

    private fun pushView(templateId: String, templateController: MooTemplateController?, data: AssignmentList? = null, url: String = "", title: String = "") {
        // Templates are matched by enum name; subjectsWidget and unknown ids push nothing.
        if (templateId == Templates.list.name) {
            (templateController as AssignmentTemplate).show(mooContext?.get("subject")!! as SubjectContext)
        } else if (templateId == Templates.detail.name) {
            // A detail request without data pushes nothing.
            if (data != null) {
                (templateController as AssignmentTemplate).show(data)
            }
        } else if (templateId == Templates.internalWebView.name) {
            (templateController as AssignmentTemplate).showInternalWebView(url, title)
        }
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        this.mooContext = context
        // Only the subjectsWidget event produces a widget; every other event returns null, but
        // mooContext has still been replaced above.
        val widget = if (event == Templates.subjectsWidget.name) {
            val widgetController = getInstanceWidgetController(Templates.subjectsWidget.name)
            // The widget controller gets the same context before its widget is read.
            widgetController.setContext(context)
            widgetController.widget
        } else {
            null
        }
        return widget
    }

    override fun goToAssignmentListViaWidgetClick() {
        show(Templates.list.name)
    }

    override fun assignmentDetailViaWidgetClick(data: AssignmentList) {
        show(Templates.detail.name, data)
    }

    override fun loadDetail(data: AssignmentList) {
        show(Templates.detail.name, data)
    }

    override fun showWebView(url: String, title: String) {
        // Named arguments leave data null, and the web view branch only uses url and title.
        show(Templates.internalWebView.name, url = url, title = title)
    }
}
