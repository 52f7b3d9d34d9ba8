package com.melralor.emergency.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * A campus the report can be sent for; [id] is what the request carries, [name] what the user sees.
 */
@Serializable
data class Campus(
    val id: String,
    val name: String
) : MooEntity
