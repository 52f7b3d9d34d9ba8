/*
 * Converts the transcript list API response into the module's domain transcript model. mapFrom is
 * the entry point, and it walks the response from the top down. Each private extension converts
 * one nested level (program list, program, summary, semesters, subjects, grades) into its domain
 * counterpart and hands the lower levels to the next extension. The mapper holds no state, so
 * calls don't depend on each other. The nullable inputs are the program list and a subject's
 * more-info list, which both become empty lists, and the summary info, which stays null.
 */
package com.melralor.transcript.module.data.list

import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.utils.Mapper
import com.melralor.transcript.module.data.Grade
import com.melralor.transcript.module.data.Info
import com.melralor.transcript.module.data.Program
import com.melralor.transcript.module.data.ProgramContextData
import com.melralor.transcript.module.data.ProgramData
import com.melralor.transcript.module.data.Semester
import com.melralor.transcript.module.data.SemesterData
import com.melralor.transcript.module.data.Subject
import com.melralor.transcript.module.data.Summary
import com.melralor.transcript.module.data.SummaryInfo
import com.melralor.transcript.module.data.TranscriptData

internal class TranscriptListDataMapper:
    Mapper<TranscriptListApi.TranscriptDataZ, TranscriptData>()
{

    /**
     * footerText is copied unchanged; programs go through the list overload of mapFromProgram, so
     * a null list yields a transcript with no programs.
     */
    override fun mapFrom(from: TranscriptListApi.TranscriptDataZ): TranscriptData {
        return TranscriptData(
            programs = from.programs.mapFromProgram(),
            footerText = from.footerText
        )
    }

    // A missing or empty program list maps to an empty list
    private fun List<TranscriptListApi.ProgramDataZ>?.mapFromProgram():
            List<ProgramData> =
        this?.map { ProgramData(it.program.mapFromProgram(),it.summary.mapFromSummary(), it.semesters.mapFromSemesterData())}.orEmpty()

    /**
     * gpa is copied unchanged; info may be absent, and summaryInfo is converted entry by entry.
     */
    private fun TranscriptListApi.SummaryZ.mapFromSummary(): Summary =
        Summary(
                info = this.info.mapFromInfo(),
                gpa = this.gpa,
                summaryInfo = this.summaryInfo.mapFromSummaryInfoList()
            )

    private fun TranscriptListApi.InfoZ?.mapFromInfo(): Info? =
        when (this) {
            // Absent info stays null rather than becoming an Info with empty fields.
            null -> null
            else -> Info(
                url = this.url,
                mode = this.mode
            )
        }

    /**
     * This overload is chosen by its ProgramZ receiver, not the list receiver. It copies every
     * scalar field by name, including the program's own semesters value, and converts only the
     * nested program context.
     */
    private fun TranscriptListApi.ProgramZ.mapFromProgram(): Program =
        Program(
            enrollmentId = enrollmentId,
            campusId = campusId,
            campusName = campusName,
            schoolId = schoolId,
            schoolName = schoolName,
            programId = programId,
            programName = programName,
            level = level,
            programCreationTerm = programCreationTerm,
            programCurrentTerm = programCurrentTerm,
            status = status,
            programType = programType,
            enrollmentTerm = enrollmentTerm,
            semesters = semesters,
            totalCredits = totalCredits,
            earnedCredits = earnedCredits,
            extracurricularCredits = extracurricularCredits,
            gpa = gpa,
            programContext = this.programContext.mapFromProgramContext()
        )

    private fun TranscriptListApi.ProgramContextDataZ.mapFromProgramContext(): ProgramContextData =
        ProgramContextData(
            mooProgramToken = this.mooProgramToken,
            name = this.name,
            term = this.term
        )

    /**
     * Keeps the order and count of entries; each key/value pair becomes one SummaryInfo.
     */
    private fun List<TranscriptListApi.SummaryInfoZ>.mapFromSummaryInfoList(): List<SummaryInfo> =
        this.map { SummaryInfo(key = it.key, value = it.value)}

    /**
     * Wraps the converted semester list in SemesterData; an empty API list gives SemesterData with
     * no semesters.
     */
    private fun List<TranscriptListApi.SemesterZ>.mapFromSemesterData() : SemesterData =
        SemesterData(semesters = this.mapFromSemesterList())

    private fun List<TranscriptListApi.SemesterZ>.mapFromSemesterList(): List<Semester> =
        this.map { Semester(semester = it.semester, semesterSubtitle = it.semesterSubtitle, subjects = it.subjects.mapFromSubjectList())}

    /**
     * Each subject's grade is converted field by field; its more-info list may be null.
     */
    private fun List<TranscriptListApi.SubjectZ>.mapFromSubjectList(): List<Subject> =
        this.map { Subject(name = it.name, code = it.code, subjectSubtitle = it.subjectSubtitle, grade = it.grade.mapFromGrade(), moreInfo =  it.moreInfo.mapFromMoreInfoList()) }

    private fun TranscriptListApi.GradeZ.mapFromGrade(): Grade =
        Grade(value = value, style = style)

    /**
     * A null more-info list maps to an empty list, so every Subject built here gets a list.
     */
    private fun List<TranscriptListApi.MoreInfoZ>?.mapFromMoreInfoList(): List<MoreInfo> =
        this?.map { MoreInfo(key = it.key, value = it.value) }.orEmpty()

}
