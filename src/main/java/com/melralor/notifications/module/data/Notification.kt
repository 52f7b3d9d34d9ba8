package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * One notification of the user; [date] is a backend (UTC) date.
 */
@Serializable
data class Notification(
    val notificationId: String,
    var unread: Boolean = true,
    val urlMode: Mode = Mode.NONE,
    val url: String? = null,
    val title: String,
    val date: String
) : MooEntity
