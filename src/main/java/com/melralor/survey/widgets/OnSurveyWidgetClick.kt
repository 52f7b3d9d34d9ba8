package com.melralor.survey.widgets

import com.melralor.survey.module.data.Survey

/**
 * Clicks on the surveys widget's cards.
 */
interface OnSurveyWidgetClick {
    /** The "go to list" card. */
    fun clickSurveyWidget()

    fun onItemClick(item: Survey)
}
