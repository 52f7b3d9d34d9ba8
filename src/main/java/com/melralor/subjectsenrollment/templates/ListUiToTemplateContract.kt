/*
 * Callback through which a list UI asks its template to open a subject.
 */
package com.melralor.subjectsenrollment.templates

import com.melralor.core.implementations.context.SubjectContext

interface ListUiToTemplateContract {
    fun onClickGoToSubject(subjectContext: SubjectContext)
}
