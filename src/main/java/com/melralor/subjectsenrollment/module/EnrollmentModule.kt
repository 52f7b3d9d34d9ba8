/*
 * Declares three navigation loads: the schedule, a search by search type with an optional subject
 * and enrollment, and the request list with a refresh flag.
 */
package com.melralor.subjectsenrollment.module

import com.melralor.subjectsenrollment.module.data.Enrollment
import com.melralor.subjectsenrollment.module.data.SearchType
import com.melralor.subjectsenrollment.module.data.Subject

interface EnrollmentModule {
    fun loadSchedule()
    fun loadSearch(searchType: SearchType, subject: Subject?, enrollment: Enrollment?)
    fun loadRequestList(refreshList: Boolean)
}
