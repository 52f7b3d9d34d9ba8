/*
 * Flags subjects as enrolled by changing the given Enrollment in place and returning that same
 * object, so the caller's own instance carries the new statuses.
 */
package com.melralor.subjectsenrollment.module.data.enrollment

import com.melralor.core.utils.Mapper
import com.melralor.subjectsenrollment.module.data.Enrollment
import com.melralor.subjectsenrollment.module.data.Subject
import com.melralor.subjectsenrollment.module.data.SubjectType

internal class EnrollmentApiMapper : Mapper<Enrollment, Enrollment>() {

    override fun mapFrom(from: Enrollment): Enrollment {

        for (projectedSubject in from.subjectsProjected)
        {
            // Each projected subject is matched by token against the enrolled list; a projected
            // subject with no match keeps its current status.
            val subject = from.subjectsEnrolled.find { it.token == projectedSubject.token }
            if(subject != null) projectedSubject.status = SubjectType.ENROLLED
        }

        for (subject in from.subjectsEnrolled)
        {
            subject.status = SubjectType.ENROLLED
        }

        return from
    }
}
