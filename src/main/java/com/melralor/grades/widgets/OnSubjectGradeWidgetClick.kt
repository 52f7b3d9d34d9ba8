package com.melralor.grades.widgets

import com.melralor.grades.module.data.SubjectGrade

/**
 * Taps on the cards of the subject grades widget.
 */
interface OnSubjectGradeWidgetClick {
    /** A subject's grade card. */
    fun clickSubjectGradeWidget(data: SubjectGrade)

    /** A component card or the generic card. */
    fun clickGenericGradeWidget()
}
