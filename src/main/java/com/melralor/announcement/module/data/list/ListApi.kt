/*
 * Request description for MooApi. It names the endpoint, the serializer of the wire answer (DataZ)
 * and of the stored entity (AnnouncementListData), and the mapper from one to the other. The
 * companion builds the request params.
 */
package com.melralor.announcement.module.data.list

import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The general announcement list.
 */
class ListApi : MooApi<AnnouncementListData, ListApi.DataZ>() {

    /**
     * The data of every announcement list answer.
     */
    @Serializable
    data class DataZ(val announcements: List<AnnouncementList>? = null)

    override val endpoint = "announcements/list"
    override val entity: KSerializer<AnnouncementListData> = AnnouncementListData.serializer()
    override val contract: KSerializer<DataZ> = DataZ.serializer()
    override val mapper: Mapper<DataZ, AnnouncementListData> = AnnouncementListDataMapper()

    /**
     * Both keys are always put in the map, with null values when absent: setListParams("s1", null)
     * gives {sourceId=s1, announcementToken=null}.
     */
    companion object {
        /**
         * [sourceId] names the module's source, [annToken] one announcement; both optional.
         */
        fun setListParams(sourceId: String?, annToken: String?): Map<String, Any?> =
            mapOf("sourceId" to sourceId, "announcementToken" to annToken)
    }
}
