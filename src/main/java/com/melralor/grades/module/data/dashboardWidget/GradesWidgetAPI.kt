package com.melralor.grades.module.data.dashboardWidget

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradeList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The subjects with their latest grades for the dashboard widget.
 */
class GradesWidgetAPI : MooApi<SubjectGradeList, GradesWidgetAPI.Data>() {
    override val endpoint: String = "grades/widget"
    override val entity: KSerializer<SubjectGradeList> = SubjectGradeList.serializer()
    override val contract: KSerializer<Data> = Data.serializer()
    override val mapper: Mapper<Data, SubjectGradeList> = object : Mapper<Data, SubjectGradeList>() {
        override fun mapFrom(from: Data) = SubjectGradeList(from.list)
    }

    /** The answer: the subjects with their latest grades. */
    @Serializable
    data class Data(val list: List<SubjectGrade> = emptyList())

    companion object {
        const val TAG = "GradesWidgetAPI"

        /** No parameters: the widget is the session user's. */
        fun setGradesWidgetParams(): Map<String, Any> = emptyMap()
    }
}
