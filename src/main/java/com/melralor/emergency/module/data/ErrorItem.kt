/*
 * Serializable record pairing an error id with its message text, typed as MooEntity.
 */
package com.melralor.emergency.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class ErrorItem(
    val id: String,
    val message: String
) : MooEntity
