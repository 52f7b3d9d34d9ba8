/*
 * Declares one show call; both arguments default to null, so callers may omit either.
 */
package com.melralor.subjectsenrollment.module

import com.melralor.subjectsenrollment.module.data.Subject
import com.melralor.subjectsenrollment.module.data.SubjectType

interface EnrollmentTemplate {
    fun show(subjectType: SubjectType? = null, preEnrollSubject: Subject? = null)
}
