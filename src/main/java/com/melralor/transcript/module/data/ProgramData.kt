package com.melralor.transcript.module.data

import com.melralor.core.implementations.context.MoreInfo
import kotlinx.serialization.Serializable

/**
 * One program of the transcript: the program, its summary and its semesters.
 */
@Serializable
data class ProgramData(val program: Program, val summary: Summary, val semesters: SemesterData) : java.io.Serializable

/**
 * The program's enrollment and totals, as the backend gives them.
 */
@Serializable
data class Program(
    val enrollmentId: String?,
    val campusId: String?,
    val campusName: String?,
    val schoolId: String?,
    val schoolName: String?,
    val programId: String?,
    val programName: String?,
    val level: String?,
    val programCreationTerm: String?,
    val programCurrentTerm: String?,
    val status: String?,
    val programType: String?,
    val enrollmentTerm: String?,
    val semesters: String?,
    val totalCredits: String?,
    val earnedCredits: String?,
    val extracurricularCredits: String?,
    val gpa: String?,
    val programContext: ProgramContextData
) : java.io.Serializable

/** The program's context token, name and term. */
@Serializable
data class ProgramContextData(val mooProgramToken: String?, val name: String?, val term: String?) : java.io.Serializable

/** The summary card: GPA, the optional info link and the key/value grid. */
@Serializable
data class Summary(val info: Info?, val gpa: String?, val summaryInfo: List<SummaryInfo>) : java.io.Serializable

/** A page with more information at [url], opened as [mode] says. */
@Serializable
data class Info(val url: String, val mode: String?) : java.io.Serializable

/** One key/value of the summary grid. */
@Serializable
data class SummaryInfo(val key: String, val value: String) : java.io.Serializable

/** The program's semesters. */
@Serializable
data class SemesterData(val semesters: List<Semester>?) : java.io.Serializable

/** A semester with its subjects. */
@Serializable
data class Semester(val semester: String, val semesterSubtitle: String?, val subjects: List<Subject>) : java.io.Serializable

/** A subject of a semester with its grade and extra lines. */
@Serializable
data class Subject(
    val name: String,
    val code: String?,
    val subjectSubtitle: String?,
    val grade: Grade,
    val moreInfo: List<MoreInfo>
) : java.io.Serializable

/** A grade [value], drawn with the theme style [style]. */
@Serializable
data class Grade(val value: String, val style: String?) : java.io.Serializable
