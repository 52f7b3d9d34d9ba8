/*
 * Sets up the emergency report creation call on the MooApi base: its endpoint, the
 * CreateEmergencyData serializers for entity and contract, a pass-through mapper, and a fixed
 * success payload as the mock response. The companion's setListParams turns an
 * EmergencyCreateRequest into the parameter map for that call, converting location and attachments
 * to JSON elements and leaving out optional fields.
 */
package com.melralor.emergency.module.data.create

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.core.utils.toJsonElement
import com.melralor.emergency.module.data.AttachmentRequest
import com.melralor.emergency.module.data.CreateEmergencyData
import com.melralor.emergency.module.data.EmergencyCreateRequest
import com.melralor.emergency.module.data.LocationData

import kotlinx.serialization.KSerializer

class EmergencyCreateApi :
    MooApi<CreateEmergencyData, CreateEmergencyData>() {


    override val endpoint: String = "emergency/createReport"

    override val entity: KSerializer<CreateEmergencyData> = CreateEmergencyData.serializer()

    override val mapper: Mapper<CreateEmergencyData, CreateEmergencyData> = CreateEmergencyDataMapper()

    override val contract: KSerializer<CreateEmergencyData> = CreateEmergencyData.serializer()

    val response = """
        {"response":{"data":{"status":"200","message":"Message Sent Successfully","errors":[]}}}
    """.trimIndent()

    override val mockResponse: MockResponse = MockResponse(data = response)

    companion object {
        fun setListParams(
            emergencyCreateRequest: EmergencyCreateRequest
        ): Map<String, Any?> {
            // Insertion order is kept, so keys come out as id, description, the optional location,
            // attachments, then the optional campusId.
            val params = LinkedHashMap<String, Any?>()
            params["id"] = emergencyCreateRequest.id
            params["description"] = emergencyCreateRequest.description

            // Location is added only when isSharedLocation is true; otherwise the key is absent.
            if (emergencyCreateRequest.isSharedLocation) {
                params["location"] = toJsonElement(emergencyCreateRequest.location, LocationData.serializer())

            }

            // Null or empty attachments are stored as they are, so the attachments key is always
            // present; the !! below holds because this branch is reached only when the list is
            // non-null.
            if (emergencyCreateRequest.attachments.isNullOrEmpty())
            {
                params["attachments"] = emergencyCreateRequest.attachments
            }
            else
            {
                params["attachments"]= emergencyCreateRequest.attachments?.map {
                    toJsonElement(it, AttachmentRequest.serializer())
                }!!

            }

            // campusId is added only when non-null.
            emergencyCreateRequest.campusId?.let {
                params["campusId"] = it
            }
            return params



        }


    }

}
