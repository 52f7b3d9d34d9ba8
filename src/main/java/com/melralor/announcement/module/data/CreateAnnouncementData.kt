package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The backend's answer to a published announcement.
 */
@Serializable
data class CreateAnnouncementData(
    val token: String? = null,
    val message: String? = null
) : MooEntity
