/*
 * Declares three navigation loads: enrollment for a subject type, the schedule, and a search by
 * search type with an optional subject and enrollment.
 */
package com.melralor.subjectsenrollment.module

import com.melralor.subjectsenrollment.module.data.Enrollment
import com.melralor.subjectsenrollment.module.data.SearchType
import com.melralor.subjectsenrollment.module.data.Subject
import com.melralor.subjectsenrollment.module.data.SubjectType

interface SearchModule {
    fun loadEnrollment(type: SubjectType)
    fun loadSchedule()
    fun loadSearch(searchType: SearchType, subject: Subject?, enrollment: Enrollment?)
}
