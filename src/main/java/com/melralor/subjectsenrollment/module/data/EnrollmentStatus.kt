package com.melralor.subjectsenrollment.module.data

import kotlinx.serialization.Serializable

/**
 * Result of an enroll call: PARTIAL when only some sections were enrolled (see statusMessage).
 */
@Serializable
enum class EnrollmentStatus {
    SUCCESS,
    PARTIAL
}
