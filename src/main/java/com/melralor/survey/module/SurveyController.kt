/*
 * Module controller for surveys. load with "show" and loadList push the list template,
 * getMooWidget gives the dashboard widget, and loadSurvey either shows a result or asks for
 * questions. Each screen change goes through inModuleActivity, which first opens the module
 * activity when Navigator requires it and runs the change in that activity's onCreated. The
 * controller owns one SurveyEngine, built from a Repository keyed by moduleId, and SurveyActivity
 * reads it from here to build its view model.
 */
package com.melralor.survey.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.survey.module.android.SurveyActivity
import com.melralor.survey.module.data.Repository
import com.melralor.survey.module.data.SurveyStatus
import com.melralor.survey.module.engine.SurveyEngine
import com.melralor.survey.templates.list.ViewController
import com.melralor.survey.templates.result.ResultController

/**
 * The surveys module: the survey list ("show"), the result of an answered survey and the available
 * surveys on the dashboard ("dashboardWidget").
 */
class SurveyController(configuration: ModuleConfiguration) : MooModuleController(configuration) {

    /**
     * Keys passed to getInstanceTemplateController and getInstanceWidgetController to pick the
     * template or widget controller.
     */
    companion object {
        const val TAG = "SurveyController"
        const val LIST_TEMPLATE = "list"
        const val RESULT_TEMPLATE = "result"
        const val DASHBOARD_WIDGET = "dashboardWidget"
    }

    /**
     * Created once with this controller, and SurveyActivity reads this field to build
     * SurveyViewModel.
     */
    val surveyEngine = SurveyEngine(Repository(moduleId), this)

    override fun getActivity(): Class<out MooActivity> = SurveyActivity::class.java

    /**
     * Only "show" does anything, and every other event is ignored without error.
     */
    override fun load(event: String, context: MooContext?) {
        when (event) {
            "show" -> loadList()
        }
    }

    /**
     * Any event other than the dashboard widget gives null.
     */
    override fun getMooWidget(event: String, context: MooContext?): MooWidget? = when (event) {
        DASHBOARD_WIDGET -> getInstanceWidgetController(DASHBOARD_WIDGET, context).getWidget()
        else -> null
    }

    /**
     * The list template controller must be a ViewController, or the cast throws
     * ClassCastException.
     */
    fun loadList() = inModuleActivity { (getInstanceTemplateController(LIST_TEMPLATE) as ViewController).show() }

    /**
     * An answered survey opens its result; any other has its questions loaded.
     */
    fun loadSurvey(surveyId: String) {
        // An id the engine does not know gives null, and then nothing happens.
        val survey = surveyEngine.getSurvey(surveyId) ?: return
        if (survey.userStatus == SurveyStatus.answered) {
            inModuleActivity { (getInstanceTemplateController(RESULT_TEMPLATE) as ResultController).show(survey) }
        } else {
            // Surveys that are notAnswered or answering only ask the engine for their questions,
            // and no navigation happens here.
            surveyEngine.getQuestionList(survey)
        }
    }

    /**
     * The show block runs either at once or later, in the module activity's onCreated, so callers
     * cannot rely on it having run when this returns.
     */
    private fun inModuleActivity(show: () -> Unit) {
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(activity, moduleId, object : MooActivityListener() {
                override fun onCreated() = show()
            })
        } else {
            show()
        }
    }
}
