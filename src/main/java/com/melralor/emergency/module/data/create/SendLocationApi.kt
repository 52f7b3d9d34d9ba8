/*
 * Sets up a location-only call to the same report-creation endpoint as EmergencyCreateApi, using
 * the CreateEmergencyData serializers, a pass-through mapper and a fixed success payload as the
 * mock response. setListParams fills the same keys as a create request. The location is always
 * converted to a JSON element, the service id is sent as id, and the description and attachments
 * are left blank.
 */
package com.melralor.emergency.module.data.create

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.core.utils.toJsonElement
import com.melralor.emergency.module.data.CreateEmergencyData
import com.melralor.emergency.module.data.LocationData

import kotlinx.serialization.KSerializer

class SendLocationApi :
    MooApi<CreateEmergencyData, CreateEmergencyData>() {


    override val endpoint: String = "emergency/createReport"

    override val entity: KSerializer<CreateEmergencyData> = CreateEmergencyData.serializer()

    override val mapper: Mapper<CreateEmergencyData, CreateEmergencyData> = SendLocationDataMapper()

    override val contract: KSerializer<CreateEmergencyData> = CreateEmergencyData.serializer()

    val response = """
        {"response":{"data":{"status":"200","message":"Message Sent Successfully","errors":[]}}}
    """.trimIndent()

    override val mockResponse: MockResponse = MockResponse(data = response)

    companion object {
        fun setListParams(locationData: LocationData, serviceID : String): Map<String, Any?> {
            val params = LinkedHashMap<String, Any>()
            params["location"] = toJsonElement(locationData, LocationData.serializer())
            params["id"] = serviceID
            // Description and attachments are sent empty rather than left out.
            params["description"] = ""
            params["attachments"] = arrayListOf<String>()


            return params
        }
    }

}
