package com.melralor.grades.module.data

import com.melralor.core.implementations.context.ProgramContext
import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.Serializable

/**
 * One subject with its program, its overall grade and its grade components.
 */
@Serializable
data class SubjectGrade(
    val subjectContext: SubjectContext,
    val programContext: ProgramContext,
    val grade: GradeComponent? = null,
    val list: List<Component> = emptyList()
) : java.io.Serializable
