/*
 * Describes the request for one student's grade components in a subject: its endpoint, the
 * serializers of the answer and of the stored entity, and the mapping between them. The answer
 * carries only a component list in the same shape as the subject detail's. The mapper therefore
 * wraps it in a GradesDetailAPI.Data and reuses GradeDetailDataMapper, so these components are
 * built the same way as the detail screen's.
 */
package com.melralor.grades.module.data.gradesByStudentDetail

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.SubjectGradesDetailByStudent
import com.melralor.grades.module.data.detail.GradeDetailDataMapper
import com.melralor.grades.module.data.detail.GradesDetailAPI
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The grade components of one student in a subject (professor); components come in the shape of
 * the subject detail's.
 */
class SubjectsGradesStudentDetailAPI : MooApi<SubjectGradesDetailByStudent, SubjectsGradesStudentDetailAPI.Data>() {
    override val endpoint: String = "grades/detailByStudent"
    override val entity: KSerializer<SubjectGradesDetailByStudent> = SubjectGradesDetailByStudent.serializer()
    override val contract: KSerializer<Data> = Data.serializer()
    override val mapper: Mapper<Data, SubjectGradesDetailByStudent> = object : Mapper<Data, SubjectGradesDetailByStudent>() {
        // The other detail fields stay at their defaults in the wrapper and are dropped after
        // mapping; only the list is kept, and a null list becomes an empty one.
        override fun mapFrom(from: Data) = SubjectGradesDetailByStudent(
            GradeDetailDataMapper().mapFrom(GradesDetailAPI.Data(componentList = from.componentList)).list.orEmpty()
        )
    }

    /** The answer: the student's grade components. */
    @Serializable
    data class Data(val componentList: List<GradesDetailAPI.ComponentList>? = null)

    companion object {
        const val TAG = "SubjectsGradesStudentDetailAPI"

        /** The subject and the student. */
        fun setListParams(subjectToken: String, userToken: String): Map<String, Any> =
            mapOf("mooSubjectToken" to subjectToken, "mooUserToken" to userToken)
    }
}
