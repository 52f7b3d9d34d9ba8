/*
 * Routes this module's events and navigation requests to its screen templates. Each load or goTo
 * method gets a template controller by its Templates name and casts it to that screen's interface.
 * If Navigator reports that the module's activity must be started first, the show call waits in an
 * activity listener's onCreated callback; otherwise it runs at once. The context stored by load is
 * reused by goToMyClassesSubjectModule, which adds a subject context and fires the configured
 * "goToSubjects" event. Search controllers are looked up by a key built from search type and
 * subject token before a new one is created.
 */
package com.melralor.subjectsenrollment.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.subjectsenrollment.module.android.SubjectsEnrollmentActivity
import com.melralor.subjectsenrollment.module.data.Enrollment
import com.melralor.subjectsenrollment.module.data.RequestData
import com.melralor.subjectsenrollment.module.data.RequestItem
import com.melralor.subjectsenrollment.module.data.SearchType
import com.melralor.subjectsenrollment.module.data.Subject
import com.melralor.subjectsenrollment.module.data.SubjectType
import com.melralor.subjectsenrollment.module.data.SubjectsEnrollmentRepository

class SubjectsEnrollmentModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration), WidgetModule, WelcomeModule, EnrollmentModule,
    SearchModule, RequestModule, MyClassesModule {

    /**
     * Returns the module's activity class, cast to the Class<MooActivity> type that the base class
     * declares.
     */
    override fun getActivity(): Class<MooActivity> = SubjectsEnrollmentActivity::class.java as Class<MooActivity>

    /**
     * Holds the context from the latest load call. It stays null until load runs or
     * goToMyClassesSubjectModule creates one.
     */
    private var mooContext: MooContext? = null

    /**
     * Built on first access and bound to this module's id.
     */
    val repository by lazy { SubjectsEnrollmentRepository(moduleId) }

    override fun load(event: String, context: MooContext?) {
        // The context is stored before dispatch, so later navigation can reuse it even for events
        // that are not handled here.
        mooContext = context
        // Only "show" is acted on. Any other event just updates the stored context.
        when (event) {
            "show" -> show(Templates.welcome, context)
        }
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        // Only "dashboardWidget" produces a widget. Every other event returns null.
        return when (event) {
            "dashboardWidget" -> {
                getInstanceWidgetController(Templates.widget.name, context).getWidget()
            }
            else -> null
        }
    }

    /**
     * Show module's template
     * @param templateId Templates enum value, template Id
     * @param context MooContext to this template if is required
     */
    fun show(templateId: Templates, context: MooContext?) {
        val templateController = getInstanceTemplateController(templateId.name, context)
        // When the module's activity has to be started, the view is pushed from onCreated, after
        // the activity exists. The template controller is obtained before navigating either way.
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(activity, moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    pushView(templateId, templateController)
                }
            }, false)
        } else {
            pushView(templateId, templateController)
        }
    }

    /**
     * Only the welcome template has a push action, and its controller must implement
     * WelcomeTemplate or the cast fails. Other ids are ignored.
     */
    fun pushView(templateId: Templates, templateController: MooTemplateController) {
        when (templateId) {
            Templates.welcome -> (templateController as WelcomeTemplate).show()
            else -> Unit
        }
    }

    /**
     * Opens the welcome screen without a context.
     */
    override fun loadWelcome() { show(Templates.welcome, null) }

    /**
     * Uses the same deferral pattern as show, passing the subject type through to the enrollment
     * template.
     */
    override fun loadEnrollment(type: SubjectType) {
        val templateController = getInstanceTemplateController(Templates.enrollment.name, null)
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(activity, moduleId, object: MooActivityListener() {
                override fun onCreated() {
                    (templateController as EnrollmentTemplate).show(type)
                }
            }, false)
        } else {
            (templateController as EnrollmentTemplate).show(type)
        }
    }

    override fun loadSearch(searchType: SearchType, subject: Subject?, enrollment: Enrollment?) {
        // The key joins the template name, search type name and subject token. For example, a
        // search type named A and token 7 give "searchA7". Without a subject the key is null.
        val templateKey = if (subject != null) {
            String.format("%s%s%s", Templates.search.name, searchType.name, subject.token)
        } else null
        // Reusing a registered controller means the same search type and subject get the same
        // controller. Otherwise a new one is created under that key.
        val templateController = getTemplates()[templateKey] ?: getInstanceTemplateController(Templates.search.name, null, templateKey)
        MooLog.d(TAG, "templateKey: $templateKey")
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(activity, moduleId, object: MooActivityListener() {
                override fun onCreated() {
                    (templateController as SearchTemplate).show(searchType, subject, enrollment)
                }
            }, false)
        } else {
            (templateController as SearchTemplate).show(searchType, subject, enrollment)
        }
    }

    /**
     * The refreshList flag is forwarded unchanged to the request list template.
     */
    override fun loadRequestList(refreshList: Boolean) {
        val templateController = getInstanceTemplateController(Templates.requestlist.name, null)
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(activity, moduleId, object: MooActivityListener() {
                override fun onCreated() {
                    (templateController as RequestTemplate).show(refreshList)
                }
            }, false)
        } else {
            (templateController as RequestTemplate).show(refreshList)
        }
    }

    /**
     * The schedule template's controller is expected to implement MyClassesTemplate.
     */
    override fun loadSchedule() {
        val templateController = getInstanceTemplateController(Templates.schedule.name, null)
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(activity, moduleId, object: MooActivityListener() {
                override fun onCreated() {
                    (templateController as MyClassesTemplate).show()
                }
            }, false)
        } else {
            (templateController as MyClassesTemplate).show()
        }
    }

    override fun goToMyClassesSubjectModule(subjectContext: SubjectContext) {
        // Writes the subject context to standard output.
        print(subjectContext)
        // The event may be missing from the configuration. In that case the context is still
        // updated but nothing is triggered.
        val event: MooEvent? = configuration.events["goToSubjects"]
        // The stored context is reused so values set by load travel with subjectContext. A new
        // context is stored for later calls.
        if (mooContext != null) {
            mooContext!!.set("subjectContext", subjectContext)
        } else {
            mooContext = MooContext()
            mooContext!!.set("subjectContext", subjectContext)
        }
        if (event != null) {
            // The router receives the context that now carries "subjectContext".
            Router.triggerEvent(event, mooContext)
        }
    }

    override fun goToRequestCompose(requestItem: RequestItem, requestData: RequestData) {
        // Shows the compose screen for one request item along with its request data.
        val templateController = getInstanceTemplateController(Templates.requestcompose.name, null)
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(activity, moduleId, object: MooActivityListener() {
                override fun onCreated() {
                    (templateController as ComposeRequestTemplate).show(requestItem, requestData)
                }
            }, false)
        } else {
            (templateController as ComposeRequestTemplate).show(requestItem, requestData)
        }
    }

    override fun goToRequestList(refreshList: Boolean) {
        // Delegates so that both entry points open the request list the same way.
        loadRequestList(refreshList)
    }

    override fun loadHolds(holds: List<String>) {
        // The holds list is passed unchanged to the withholdings template.
        val templateController = getInstanceTemplateController(Templates.withholdings.name, null)
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(activity, moduleId, object: MooActivityListener(){
                override fun onCreated() {
                    (templateController as WithholdingsTemplate).show(holds)
                }
            }, false)
        } else {
            (templateController as WithholdingsTemplate).show(holds)
        }
    }

    companion object {
        /**
         * Log tag used for the search key message.
         */
        const val TAG = "SubjectsEnrollmentModuleController"
    }
}
