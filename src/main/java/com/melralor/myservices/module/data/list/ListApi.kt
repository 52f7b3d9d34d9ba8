package com.melralor.myservices.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.myservices.module.data.MyServiceListData
import com.melralor.myservices.module.data.SubList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The services list; the answer's services become a [MyServiceListData].
 */
class ListApi : MooApi<MyServiceListData, ListApi.DataZ>() {

    /**
     * The answer's data.
     */
    @Serializable
    data class DataZ(val services: List<SubList>? = null)

    override val endpoint: String = "myservices/list"
    override val entity: KSerializer<MyServiceListData> = MyServiceListData.serializer()
    override val contract: KSerializer<DataZ> = DataZ.serializer()
    override val mapper: Mapper<DataZ, MyServiceListData> = object : Mapper<DataZ, MyServiceListData>() {
        override fun mapFrom(from: DataZ) = MyServiceListData(from.services ?: emptyList())
    }

    companion object {
        /**
         * [moduleSourceId] names the source of the services, when the module has one.
         */
        fun setListParams(moduleSourceId: String?): Map<String, Any?> = mapOf("sourceId" to moduleSourceId)
    }
}
