package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Registers the user for an event, or unregisters.
 */
class EventRegistrationAPI : MooApi<EventRegistrationAPI.DataZ, EventRegistrationAPI.DataZ>() {

    /** The backend's answer: the event and whether the user is now registered. */
    @Serializable
    data class DataZ(val id: String? = null, val isRegistered: Boolean? = null, val message: String? = null) : MooEntity

    override val endpoint = "events/register"
    override val entity: KSerializer<DataZ> = DataZ.serializer()
    override val contract: KSerializer<DataZ> = DataZ.serializer()
    override val mapper: Mapper<DataZ, DataZ>? = null

    companion object {
        /** [isRegistered] true registers the user for event [id], false unregisters. */
        fun setEventRegistrationParams(id: String, isRegistered: Boolean): Map<String, Any?> =
            mapOf("id" to id, "isRegistered" to isRegistered)
    }
}
