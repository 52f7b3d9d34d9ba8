/*
 * Describes the request for the user's subjects with their grades: the endpoint, the serializers
 * of the answer and of the stored SubjectGradeList, and the mapper between them.
 */
package com.melralor.grades.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradeList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The user's subjects with their grades.
 */
class SubjectsGradesListAPI : MooApi<SubjectGradeList, SubjectsGradesListAPI.Data>() {
    override val endpoint: String = "grades/list"
    override val entity: KSerializer<SubjectGradeList> = SubjectGradeList.serializer()
    override val contract: KSerializer<Data> = Data.serializer()
    override val mapper: Mapper<Data, SubjectGradeList> = object : Mapper<Data, SubjectGradeList>() {
        // Answer and entity hold the same list, so the mapper only rewraps it; an answer with no
        // list gets Data's empty default.
        override fun mapFrom(from: Data) = SubjectGradeList(from.list)
    }

    /** The answer: the subjects with their grades. */
    @Serializable
    data class Data(val list: List<SubjectGrade> = emptyList())

    companion object {
        const val TAG = "SubjectsGradesListAPI"

        /** No parameters: the list is the session user's. */
        fun setGradeSubjectsParams(): Map<String, Any> = emptyMap()
    }
}
