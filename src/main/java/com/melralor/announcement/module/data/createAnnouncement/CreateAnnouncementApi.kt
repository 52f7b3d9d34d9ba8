/*
 * Describes the create-announcement call to the MooApi base: a fixed endpoint,
 * CreateAnnouncementData serializers on both the contract and entity sides, a mapper between them,
 * and a canned mock response. The companion's setListParams builds the request parameters without
 * an instance.
 */
package com.melralor.announcement.module.data.createAnnouncement

import com.melralor.announcement.module.data.CreateAnnouncementData
import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.network.error.ErrorType
import com.melralor.core.utils.Mapper

import kotlinx.serialization.KSerializer

class CreateAnnouncementApi :
    MooApi<CreateAnnouncementData, CreateAnnouncementData>() {
    /**
     * Raw JSON for the mock: an error object with code "503" and a message string, matching the
     * SERVER error type below.
     */
    val response =
        "{\"response\":{\"error\":{\"code\":\"503\",\"message\":\"En caso de tener alguna duda o comentario sobre el uso de la app, contacta al equipo de soporte al correo ayuda@campus.example\"}}}"
    override val endpoint = "announcements/create"
    override val entity: KSerializer<CreateAnnouncementData> = CreateAnnouncementData.serializer()
    override val mapper: Mapper<CreateAnnouncementData, CreateAnnouncementData> = CreateAnnouncementDataMapper()
    override val contract: KSerializer<CreateAnnouncementData> = CreateAnnouncementData.serializer()
    /**
     * Pairs the error body with serverDelay 1 and ErrorType.SERVER.
     */
    override val mockResponse = MockResponse(
        response,
        serverDelay = 1,
        errorType = ErrorType.SERVER
    )

    companion object {
        fun setListParams(
            mooSubjectToken: String,
            announcementTitle: String,
            announcementDate: String,
            description: String
        ): MutableMap<String, Any> {
            // Returns a new map on each call with exactly four keys; values are stored unchecked,
            // so blank strings pass through.
            val params: MutableMap<String, Any> = mutableMapOf()
            params["mooSubjectToken"] = mooSubjectToken
            params["announcementTitle"] = announcementTitle
            params["announcementDate"] = announcementDate
            params["description"] = description
            return params
        }
    }
}
