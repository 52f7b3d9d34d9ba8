/*
 * Holds a program's name, term and token as a serializable MooEntity value.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ProgramContext(
    val name: String,
    val term: String,
    val mooProgramToken: String
) : MooEntity
