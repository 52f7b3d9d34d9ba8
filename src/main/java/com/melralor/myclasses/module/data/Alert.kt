package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * A message about a class, with the backend date it was sent.
 */
@Serializable
data class Alert(
    val message: String,
    val date: String? = null
) : MooEntity
