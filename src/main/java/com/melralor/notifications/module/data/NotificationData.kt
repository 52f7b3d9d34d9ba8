package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The user's notifications, newest first, and the date of the newest one already seen.
 */
@Serializable
data class NotificationData(
    var lastSeenDate: String? = null,
    val list: List<Notification> = emptyList()
) : MooEntity
