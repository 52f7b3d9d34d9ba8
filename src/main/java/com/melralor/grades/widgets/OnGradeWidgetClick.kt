package com.melralor.grades.widgets

import com.melralor.grades.module.data.SubjectGrade

/**
 * Taps on the cards of the dashboard grades widget.
 */
interface OnGradeWidgetClick {
    /** A subject card. */
    fun passGradeWidgetData(data: SubjectGrade)

    /** The card that opens the grade list. */
    fun clickGradeWidget()
}
