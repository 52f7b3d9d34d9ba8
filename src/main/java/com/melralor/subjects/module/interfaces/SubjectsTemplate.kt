package com.melralor.subjects.module.interfaces

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.context.SubjectContext

/**
 * The subject detail's template: gives the other modules' widgets for a subject.
 */
interface SubjectsTemplate {
    fun getWidgetList(subjectContext: SubjectContext): List<MooWidget>
}
