/*
 * Describes the request for one subject's grades in the subject widget; the subject token comes
 * from setSubjectWidgetParams. The answer is stored as a SubjectGradeList, the same entity type
 * the grade list and the dashboard widget use.
 */
package com.melralor.grades.module.data.subjectWidget

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradeList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The grades of one subject for the subject widget.
 */
class SubjectGradeWidgetAPI : MooApi<SubjectGradeList, SubjectGradeWidgetAPI.Data>() {
    override val endpoint: String = "grades/subjectWidget"
    override val entity: KSerializer<SubjectGradeList> = SubjectGradeList.serializer()
    override val contract: KSerializer<Data> = Data.serializer()
    override val mapper: Mapper<Data, SubjectGradeList> = object : Mapper<Data, SubjectGradeList>() {
        // The list is rewrapped as it is: even for one subject it stays a list, and an answer with
        // no list maps to an empty one.
        override fun mapFrom(from: Data) = SubjectGradeList(from.list)
    }

    /** The answer: the subject with its grade components. */
    @Serializable
    data class Data(val list: List<SubjectGrade> = emptyList())

    companion object {
        const val TAG = "SubjectGradeWidgetAPI"

        /** The subject of the widget. */
        fun setSubjectWidgetParams(subjectToken: String): Map<String, Any> = mapOf("mooSubjectToken" to subjectToken)
    }
}
