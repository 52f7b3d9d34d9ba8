package com.melralor.subjectsenrollment.module.data.enrollment

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.subjectsenrollment.module.data.Enrollment
import kotlinx.serialization.KSerializer

/**
 * The student's enrollment: welcome texts, projected and enrolled subjects, holds and schedule
 * configuration. Marked by [EnrollmentApiMapper] like the enroll and delete answers.
 */
class EnrollmentApi : MooApi<Enrollment, Enrollment>() {

    override val endpoint: String = "subjectsenrollment/enrollment"

    override val entity: KSerializer<Enrollment> = Enrollment.serializer()

    override val contract: KSerializer<Enrollment> = Enrollment.serializer()

    override val mapper: Mapper<Enrollment, Enrollment> = EnrollmentApiMapper()

    companion object {
        /**
         * Params of the enrollment call; [forceUpdate] tells the server the user asked for fresh data.
         */
        fun setEnrollmentParams(forceUpdate: Boolean): Map<String, Any> = mapOf("forceUpdate" to forceUpdate)
    }
}
