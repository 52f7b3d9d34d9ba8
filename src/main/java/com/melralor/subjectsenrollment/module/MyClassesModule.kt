/*
 * Declares one navigation call that opens a subject module for a given subject context.
 */
package com.melralor.subjectsenrollment.module

import com.melralor.core.implementations.context.SubjectContext

interface MyClassesModule {
    fun goToMyClassesSubjectModule(subjectContext: SubjectContext)

}
