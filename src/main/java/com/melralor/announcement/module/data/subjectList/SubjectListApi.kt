/*
 * Configures the subject-scoped announcement list call for the MooApi base: endpoint
 * announcements/subject, contract ListApi.DataZ, entity AnnouncementListData, and
 * AnnouncementListDataMapper typed from the first to the second. SubjectWidgetApi shares the same
 * endpoint, types and parameter key, so changes here may need mirroring there.
 */
package com.melralor.announcement.module.data.subjectList

import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.announcement.module.data.list.AnnouncementListDataMapper
import com.melralor.announcement.module.data.list.ListApi
import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.network.error.ErrorType
import com.melralor.core.utils.Mapper

import kotlinx.serialization.KSerializer

class SubjectListApi : MooApi<AnnouncementListData, ListApi.DataZ>() {
    val response =
        "{\"response\":{\"error\":{\"code\":\"503\",\"message\":\"En caso de tener alguna duda o comentario sobre el uso de la app, contacta al equipo de soporte al correo ayuda@campus.example\"}}}"
    override val endpoint = "announcements/subject"
    override val entity: KSerializer<AnnouncementListData> = AnnouncementListData.serializer()
    override val mapper: Mapper<ListApi.DataZ, AnnouncementListData> = AnnouncementListDataMapper()
    override val contract: KSerializer<ListApi.DataZ> = ListApi.DataZ.serializer()
    /**
     * Mock replies with a 503 error body after serverDelay 1, typed as ErrorType.SERVER.
     */
    override val mockResponse = MockResponse(
        response,
        serverDelay = 1,
        errorType = ErrorType.SERVER
    )
    companion object {
        fun setListParams(
            token: String
        ): MutableMap<String, Any> {
            // Single-key map: the token goes under mooSubjectToken, the same key the create call
            // uses.
            val params: MutableMap<String, Any> = mutableMapOf()
            params["mooSubjectToken"] = token
            return params
        }
    }
}
