package com.melralor.survey.widgets

import com.melralor.survey.module.data.Survey

/**
 * What the surveys widget asks of its controller.
 */
interface SurveyWidgetUiToControllerContract {
    fun clickSurveyWidget()

    fun passSurveyWidgetData(survey: Survey)
}
