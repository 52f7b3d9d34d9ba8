package com.melralor.survey.templates.result

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.survey.module.data.Survey
import com.melralor.survey.templates.result.android.ResultFragment

/**
 * The result of an answered survey, opened from the survey list.
 */
class ResultController(configuration: TemplateConfiguration) : MooTemplateController(configuration) {

    override var view: MooFragment = MooFragment.newInstance(::ResultFragment, configuration.id)
        protected set

    fun show(survey: Survey) {
        view.arguments?.putSerializable("survey", survey)
        Navigator.push(view)
    }

    /** Back to the survey list the result was opened from. */
    fun goToSubjectList() = Navigator.pop()

    /** The survey has no screen of its own: back leaves the result. */
    fun goToDetail(surveyId: String) = Navigator.pop()
}
