package com.melralor.grades.templates

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.Component

/**
 * Calls from the grade detail screen to its template controller.
 */
interface DetailUiToTemplateContract {
    /** Opens the students' grades of [component] in the subject [subjectContext]. */
    fun selectedGrade(component: Component, subjectContext: SubjectContext)
}
