/*
 * Posts a new event to "events/create" and reads the reply into DataZ, which serves as both the
 * contract and the stored entity.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Creates an event in a subject.
 */
class EventCreateAPI : MooApi<EventCreateAPI.DataZ, EventCreateAPI.DataZ>() {

    /** The new event's fields. */
    data class EventData(
        val mooSubjectToken: String,
        val eventTitle: String,
        val startDate: String,
        val endDate: String,
        val description: String
    )

    /** The backend's answer: the created event's id. */
    @Serializable
    data class DataZ(val id: String? = null, val message: String? = null) : MooEntity

    override val endpoint = "events/create"
    override val entity: KSerializer<DataZ> = DataZ.serializer()
    override val contract: KSerializer<DataZ> = DataZ.serializer()
    /**
     * There is no mapper because the contract and the entity are the same DataZ type, so nothing
     * needs converting.
     */
    override val mapper: Mapper<DataZ, DataZ>? = null

    /**
     * The map keys repeat the EventData field names; for example, an eventTitle of "Exam" gives
     * the entry "eventTitle" to "Exam".
     */
    companion object {
        /** The request values of a new event. */
        fun setEventCreateParams(
            mooSubjectToken: String, eventTitle: String, startDate: String, endDate: String, description: String
        ): Map<String, Any?> = mapOf(
            "mooSubjectToken" to mooSubjectToken, "eventTitle" to eventTitle, "startDate" to startDate,
            "endDate" to endDate, "description" to description
        )
    }
}
