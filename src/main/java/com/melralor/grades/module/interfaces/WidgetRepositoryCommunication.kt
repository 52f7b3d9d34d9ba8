/*
 * Callbacks a repository uses to hand a widget a subject grade list, optionally with subject
 * contexts, or to signal a retry or a failure.
 */
package com.melralor.grades.module.interfaces

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.SubjectGradeList

interface WidgetRepositoryCommunication {

    fun passDataToWidget(data: SubjectGradeList)

    fun passDataToWidget(data: SubjectGradeList, listSubjectContext: List<SubjectContext>)

    fun passWidgetRetry()

    fun passWidgetFailure(error: Exception)
}
