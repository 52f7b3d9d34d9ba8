package com.melralor.participants.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * A participant of a subject: photo url, name, email, role text and whether they are a main
 * professor.
 */
@Serializable
data class ParticipantVO(
    val image: String? = null,
    val name: String,
    val email: String? = null,
    val profileDisplay: String? = null,
    val isMainProfessor: Boolean? = null
) : MooEntity
