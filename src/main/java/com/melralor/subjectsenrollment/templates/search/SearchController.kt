/*
 * Declares the callbacks a search screen uses to ask for a search, the pre-enrolled subjects or
 * the schedule.
 */
package com.melralor.subjectsenrollment.templates.search

import com.melralor.subjectsenrollment.module.data.Enrollment
import com.melralor.subjectsenrollment.module.data.SearchType
import com.melralor.subjectsenrollment.module.data.Subject

interface SearchController {
    fun loadSearch(searchType: SearchType, subject: Subject?, enrollment: Enrollment?)
    fun loadPreEnrolledSubjects()
    fun loadSchedule()
}
