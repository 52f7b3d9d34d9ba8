package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The categories events can be filtered by.
 */
class EventFilterListAPI : MooApi<EventFilterListAPI.DataF, EventFilterListAPI.DataFZ>() {

    /** One filter value: a category. */
    @Serializable
    data class FilterVO(val id: String? = null, val name: String? = null)

    /** The answer's data. */
    @Serializable
    data class DataFZ(val categories: List<FilterVO>? = null)

    /** The stored categories. */
    @Serializable
    data class DataF(val categories: List<FilterVO> = emptyList()) : MooEntity

    override val endpoint = "events/filters"
    override val entity: KSerializer<DataF> = DataF.serializer()
    override val contract: KSerializer<DataFZ> = DataFZ.serializer()
    override val mapper: Mapper<DataFZ, DataF> = object : Mapper<DataFZ, DataF>() {
        override fun mapFrom(from: DataFZ) = DataF(from.categories ?: emptyList())
    }

    companion object {
        /** The request takes no values. */
        fun setEventFilterListParams(): Map<String, Any?> = emptyMap()
    }
}
