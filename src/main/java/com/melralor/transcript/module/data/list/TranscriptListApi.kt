/*
 * Describes the transcript list call for MooApi: its endpoint, a serializer for the wire contract
 * (the Z classes), a serializer for the app entity, and the mapper between them. The contract
 * classes mirror the response JSON. A field with a default may be missing from the JSON, while a
 * field without one must be present or decoding fails.
 */
package com.melralor.transcript.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.transcript.module.data.TranscriptData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The user's transcript, one entry per program; mapped by [TranscriptListDataMapper].
 */
internal class TranscriptListApi : MooApi<TranscriptData, TranscriptListApi.TranscriptDataZ>() {

    override val endpoint: String = "transcript/list"
    override val entity: KSerializer<TranscriptData> = TranscriptData.serializer()
    override val contract: KSerializer<TranscriptDataZ> = TranscriptDataZ.serializer()
    override val mapper: Mapper<TranscriptDataZ, TranscriptData> = TranscriptListDataMapper()

    companion object {
        /** The list takes no parameters. */
        fun setListParams(): Map<String, Any> = emptyMap()
    }

    //region Contract
    @Serializable
    data class TranscriptDataZ(val programs: List<ProgramDataZ>? = null, val footerText: String? = null)

    /**
     * Only program and summary are required; a missing semesters key decodes as an empty list.
     */
    @Serializable
    data class ProgramDataZ(val program: ProgramZ, val summary: SummaryZ, val semesters: List<SemesterZ> = emptyList())

    @Serializable
    data class SummaryZ(val info: InfoZ? = null, val gpa: String? = null, val summaryInfo: List<SummaryInfoZ> = emptyList())

    /**
     * url has no default, so an info object without it makes the whole response fail to decode.
     */
    @Serializable
    data class InfoZ(val url: String, val mode: String? = null)

    /**
     * Every field except programContext may be missing and then reads null.
     */
    @Serializable
    data class ProgramZ(
        val enrollmentId: String? = null,
        val campusId: String? = null,
        val campusName: String? = null,
        val schoolId: String? = null,
        val schoolName: String? = null,
        val programId: String? = null,
        val programName: String? = null,
        val level: String? = null,
        val programCreationTerm: String? = null,
        val programCurrentTerm: String? = null,
        val status: String? = null,
        val programType: String? = null,
        val enrollmentTerm: String? = null,
        val semesters: String? = null,
        val totalCredits: String? = null,
        val earnedCredits: String? = null,
        val extracurricularCredits: String? = null,
        val gpa: String? = null,
        val programContext: ProgramContextDataZ
    )

    @Serializable
    data class ProgramContextDataZ(val mooProgramToken: String? = null, val name: String? = null, val term: String? = null)

    /**
     * Both key and value are required.
     */
    @Serializable
    data class SummaryInfoZ(val key: String, val value: String)

    /**
     * A semester must have its name; subjects default to an empty list.
     */
    @Serializable
    data class SemesterZ(val semester: String, val semesterSubtitle: String? = null, val subjects: List<SubjectZ> = emptyList())

    /**
     * name and grade are required; a missing moreInfo decodes as null, not as an empty list.
     */
    @Serializable
    data class SubjectZ(
        val name: String,
        val code: String? = null,
        val subjectSubtitle: String? = null,
        val grade: GradeZ,
        val moreInfo: List<MoreInfoZ>? = null
    )

    @Serializable
    data class GradeZ(val value: String, val style: String? = null)

    @Serializable
    data class MoreInfoZ(val key: String, val value: String)
    //endregion
}
