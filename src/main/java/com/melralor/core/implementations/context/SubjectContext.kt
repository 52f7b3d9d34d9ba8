package com.melralor.core.implementations.context

import com.melralor.core.implementations.BaseContext
import kotlinx.serialization.Serializable

/**
 * Context of a subject (a class the user takes or teaches), shared between modules.
 */
@Serializable
data class SubjectContext(
    /** Token that identifies the subject on the server. */
    override val token: String,
    /** Name of the subject. */
    val name: String,
    /** Code shown to the user. */
    val displayCode: String,
    /** Theme style key of the subject's colour. */
    val style: String,
    /** Modality, e.g. "ON LINE". */
    val modality: String,
    /** Program and term the subject belongs to, when known. */
    val programContext: ProgramContext? = null
) : BaseContext {

    /** Context type "subject". */
    override val type: String get() = TYPE

    companion object {
        const val TYPE = "subject"
    }
}

/**
 * Program (degree) and term of a subject.
 */
@Serializable
data class ProgramContext(val name: String, val term: String, val token: String? = null) : java.io.Serializable
