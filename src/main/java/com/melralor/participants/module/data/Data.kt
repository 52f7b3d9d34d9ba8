package com.melralor.participants.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Participants of a subject, as the participants endpoints answer them.
 */
@Serializable
data class Data(val list: List<ParticipantVO>? = null) : MooEntity
