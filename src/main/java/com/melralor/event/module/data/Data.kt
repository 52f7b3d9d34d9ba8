package com.melralor.event.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The events of a list or widget.
 */
@Serializable
data class Data(
    val events: List<Event>? = null
) : MooEntity {
    /** One event. */
    @Serializable
    data class Event(
        val id: String? = null,
        val title: String? = null,
        val description: String? = null,
        val startDate: String? = null,
        val endDate: String? = null,
        val category: String? = null,
        val isRegistered: Boolean? = null,
        val location: Location? = null
    )
}
