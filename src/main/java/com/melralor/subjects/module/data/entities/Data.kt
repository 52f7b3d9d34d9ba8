package com.melralor.subjects.module.data.entities

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The user's subjects, as the subject list endpoint answers them.
 */
@Serializable
data class Data(val list: List<Subject> = emptyList()) : MooEntity
