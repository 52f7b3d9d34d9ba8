/*
 * Serializable MooEntity for one event; dates stay plain strings, and description and category may
 * be null.
 */
package com.melralor.academiccalendar.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
class EventList(
    val eventId: String,
    val eventTitle: String,
    val eventStartDate: String,
    val eventDescription: String?,
    val descriptionWithHtml: Boolean = false,
    val eventEndDate: String,
    val category: Category?
): MooEntity
