package com.melralor.grades.module.data.detail

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.SubjectGradesDetail
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The grade detail of one subject: formula, final grade, components and footer.
 */
class GradesDetailAPI : MooApi<SubjectGradesDetail, GradesDetailAPI.Data>() {
    override val endpoint: String = "grades/detail"
    override val entity: KSerializer<SubjectGradesDetail> = SubjectGradesDetail.serializer()
    override val contract: KSerializer<Data> = Data.serializer()
    override val mapper: Mapper<Data, SubjectGradesDetail> = GradeDetailDataMapper()

    /** The answer of the detail. */
    @Serializable
    data class Data(
        val formula: String? = null,
        val finalGrade: FinalGrade? = null,
        val componentList: List<ComponentList>? = null,
        val footerText: String? = null
    )

    /** The final grade of the subject. */
    @Serializable
    data class FinalGrade(
        val grade: GradeValue? = null,
        val gradeTitle: String? = null,
        val optionalTextValue: String? = null,
        val optionalTextLabel: String? = null
    )

    /** One grade component; [parentId] names the component it belongs to. */
    @Serializable
    data class ComponentList(
        val id: String? = null,
        val parentId: String? = null,
        val partialGrade: PartialGrade? = null,
        val moreInformation: List<MoreInformation>? = null
    )

    /** The grade of a component. */
    @Serializable
    data class PartialGrade(
        val grade: GradeValue? = null,
        val gradeTitle: String? = null,
        val isStudentList: Boolean? = null,
        val optionalTextLabel1: String? = null,
        val optionalTextValue1: String? = null,
        val optionalTextLabel2: String? = null,
        val optionalTextValue2: String? = null
    )

    /** A grade value and its theme style. */
    @Serializable
    data class GradeValue(val value: String? = null, val style: String? = null)

    /** One key/value line of a component's additional information. */
    @Serializable
    data class MoreInformation(val key: String, val value: String)

    companion object {
        const val TAG = "GradesDetailAPI"

        /** The subject of the detail. */
        fun setGradesDetailParams(subjectToken: String): Map<String, Any> = mapOf("mooSubjectToken" to subjectToken)
    }
}
