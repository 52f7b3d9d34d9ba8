package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The general event list; its answer ([DataZ]) is shared by every event list API.
 */
class EventListAPI : MooApi<Data, EventListAPI.DataZ>() {

    /** The data of an event list answer. */
    @Serializable
    data class DataZ(val events: List<Data.Event>? = null)

    /** Turns a list answer into the stored events. */
    class DataMapper : Mapper<DataZ, Data>() {
        override fun mapFrom(from: DataZ) = Data(from.events)
    }

    override val endpoint = "events/list"
    override val entity: KSerializer<Data> = Data.serializer()
    override val contract: KSerializer<DataZ> = DataZ.serializer()
    override val mapper: Mapper<DataZ, Data> = DataMapper()

    companion object {
        /** [eventToken] asks for one event only. */
        fun setEventListParams(eventToken: String?): Map<String, Any?> = mapOf("eventToken" to eventToken)
    }
}
