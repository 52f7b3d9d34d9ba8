/*
 * Declares one show call; search type and subject default to null, but enrollment has no default
 * and must always be passed, even as null.
 */
package com.melralor.subjectsenrollment.module

import com.melralor.subjectsenrollment.module.data.Enrollment
import com.melralor.subjectsenrollment.module.data.SearchType
import com.melralor.subjectsenrollment.module.data.Subject

interface SearchTemplate {
    fun show(searchType: SearchType? = null, subject: Subject? = null, enrollment: Enrollment?)
}
