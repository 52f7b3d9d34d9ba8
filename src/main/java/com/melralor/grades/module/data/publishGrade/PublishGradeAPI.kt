package com.melralor.grades.module.data.publishGrade

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Publishes (adds or updates) a student's grade in a subject.
 */
class PublishGradeAPI : MooApi<PublishGradeAPI.PublishGrade, PublishGradeAPI.PublishGrade>() {
    override val endpoint: String = "grades/publish"
    override val entity: KSerializer<PublishGrade> = PublishGrade.serializer()
    override val contract: KSerializer<PublishGrade> = PublishGrade.serializer()
    /** The answer is the entity. */
    override val mapper: Mapper<PublishGrade, PublishGrade>? = null

    /** The server's answer: whether the grade was published, with its message. */
    @Serializable
    data class PublishGrade(val status: Boolean, val message: String? = null) : MooEntity

    companion object {
        const val TAG = "PublishGradeAPI"

        /** The subject, the student and the grade to publish. */
        fun setPublishGradeParams(subjectToken: String, userToken: String, gradeValue: String): Map<String, Any> =
            mapOf("mooSubjectToken" to subjectToken, "mooUserToken" to userToken, "gradeValue" to gradeValue)
    }
}
