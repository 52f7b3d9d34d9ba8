package com.melralor.grades.module.data.gradesByStudentList

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.SubjectGradeStudentData
import kotlinx.serialization.KSerializer

/**
 * The students of a subject with their grade in it (professor).
 */
class SubjectsGradesStudentListAPI : MooApi<SubjectGradeStudentData, SubjectGradeStudentData>() {
    override val endpoint: String = "grades/listByStudent"
    override val entity: KSerializer<SubjectGradeStudentData> = SubjectGradeStudentData.serializer()
    override val contract: KSerializer<SubjectGradeStudentData> = SubjectGradeStudentData.serializer()
    /** The answer is the entity. */
    override val mapper: Mapper<SubjectGradeStudentData, SubjectGradeStudentData>? = null

    companion object {
        const val TAG = "SubjectsGradesStudentListAPI"

        /** The subject whose students are listed. */
        fun setListParams(subjectToken: String): Map<String, Any> = mapOf("mooSubjectToken" to subjectToken)
    }
}
