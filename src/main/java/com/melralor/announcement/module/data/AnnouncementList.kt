package com.melralor.announcement.module.data

import kotlinx.serialization.Serializable

/**
 * One announcement.
 */
@Serializable
data class AnnouncementList(
    val token: String? = null,
    val title: String? = null,
    val description: String? = null,
    val date: String? = null,
    val subjectName: String? = null
)
