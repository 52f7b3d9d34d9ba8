/*
 * Navigation requests an enrollment screen can make: open a search of some type, open the
 * schedule, or reload the request list.
 */
package com.melralor.subjectsenrollment.templates.enrollment

import com.melralor.subjectsenrollment.module.data.Enrollment
import com.melralor.subjectsenrollment.module.data.SearchType
import com.melralor.subjectsenrollment.module.data.Subject

interface EnrollmentController {
	/**
	 * subject defaults to null, but enrollment has no default, so callers must always pass an
	 * enrollment, even if it is null.
	 */
	fun loadSearch(searchType: SearchType, subject: Subject? = null, enrollment: Enrollment?)
	fun loadSchedule()
	fun loadRequest(refreshList: Boolean)
}
