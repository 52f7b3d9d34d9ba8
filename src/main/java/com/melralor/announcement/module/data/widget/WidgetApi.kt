/*
 * Configures the general announcement list call for MooApi against announcements/list, with
 * ListApi.DataZ as contract, AnnouncementListData as entity and AnnouncementListDataMapper typed
 * between them. Unlike the subject calls, its parameters are optional: the companion builder adds
 * sourceId only when one is given.
 */
package com.melralor.announcement.module.data.widget

import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.announcement.module.data.list.AnnouncementListDataMapper
import com.melralor.announcement.module.data.list.ListApi
import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.network.error.ErrorType
import com.melralor.core.utils.Mapper

import kotlinx.serialization.KSerializer

class WidgetApi : MooApi<AnnouncementListData, ListApi.DataZ>() {
    val response =
        "{\"response\":{\"error\":{\"code\":\"503\",\"message\":\"En caso de tener alguna duda o comentario sobre el uso de la app, contacta al equipo de soporte al correo ayuda@campus.example\"}}}"
    override val endpoint = "announcements/list"
    override val entity: KSerializer<AnnouncementListData> = AnnouncementListData.serializer()
    override val mapper: Mapper<ListApi.DataZ, AnnouncementListData> = AnnouncementListDataMapper()
    override val contract: KSerializer<ListApi.DataZ> = ListApi.DataZ.serializer()
    /**
     * Same 503 SERVER error mock as the subject calls, after serverDelay 1.
     */
    override val mockResponse = MockResponse(
        response,
        serverDelay = 1,
        errorType = ErrorType.SERVER
    )

    companion object {
        fun setWidgetParams(
            sourceId: String? = null
        ): MutableMap<String, Any> {
            val params: MutableMap<String, Any> = mutableMapOf()
            // Map values are non-null Any, so a null sourceId is skipped rather than stored; the
            // default null yields an empty map.
            sourceId?.let {
                params["sourceId"] = it
            }
            return params
        }
    }
}
