package com.melralor.grades.templates

import com.melralor.grades.module.data.SubjectGrade

/**
 * A subject of the grade list was tapped.
 */
interface OnSubjectGradeItemClick {
    fun onGradeItemClickListener(data: SubjectGrade)
}
