package com.melralor.grades.module.data.studentList

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.GradeStudentData
import kotlinx.serialization.KSerializer

/**
 * The students of a subject with their grade in one component (professor).
 */
class GradesStudentListAPI : MooApi<GradeStudentData, GradeStudentData>() {
    override val endpoint: String = "grades/studentList"
    override val entity: KSerializer<GradeStudentData> = GradeStudentData.serializer()
    override val contract: KSerializer<GradeStudentData> = GradeStudentData.serializer()
    /** The answer is the entity. */
    override val mapper: Mapper<GradeStudentData, GradeStudentData>? = null

    companion object {
        const val TAG = "GradesStudentListAPI"

        /** The subject and the component ([id]) whose grades are listed. */
        fun setListParams(subjectToken: String, id: String): Map<String, Any> =
            mapOf("mooSubjectToken" to subjectToken, "componentId" to id)
    }
}
