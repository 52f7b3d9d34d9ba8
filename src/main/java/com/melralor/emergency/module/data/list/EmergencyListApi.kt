/*
 * Sets up the emergency list call on the MooApi base: its endpoint, the Data serializers for
 * entity and contract, a pass-through mapper, and a canned sample response. The sample holds a
 * list of services, each with an id, a title, a type such as report or phone, a background colour,
 * an icon and contact fields. It also holds a campus list of ids and names. setListParams returns
 * an empty map, so the request carries no parameters.
 */
package com.melralor.emergency.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.emergency.module.data.Data

import kotlinx.serialization.KSerializer

class EmergencyListApi :
    MooApi<Data, Data>() {


    override val endpoint: String = "emergency/list"

    override val entity: KSerializer<Data> = Data.serializer()

    override val mapper: Mapper<Data, Data> = EmergencyListDataMapper()

    override val contract: KSerializer<Data> = Data.serializer()

    /**
     * Unlike the other APIs, this string is not passed through trimIndent, so its leading
     * whitespace and newlines stay in the data.
     */
    val response = """
        {"response": {

"data": {
    "info": null,
    "list": [
      {
        "id": "5fc95e1372759e64db74a8a8",
        "title": "Redioactividad",
        "type": "report",
        "backgroundColor": "#FFFFFF",
        "iconURL": "https://assets.example/help_services-uploads/redioactividad-1607032339.png",
        "phone": "null",
        "email": null
      },
      {
        "id": "5fca43ab92837e1ed315c179",
        "title": "Police",
        "type": "phone",
        "backgroundColor": "#FFFFFF",
        "iconURL": "https://assets.example/help_services-uploads/emergencia-test-1-1607091115.png",
        "phone": "133",
        "email": null
      }
    ],
    "campusList": [
      {
        "id": "5fca43ab92837e1ed315c179",
        "name": "Main Campus"
      },
      {
        "id": "5fca43ab92837e1ed315c1798",
        "name": "Main Campus 2"
      },
      {
        "id": "5fca43ab92837e1ed315c1799",
        "name": "Main Campus 3"
      }
    ]
  }
}

}
    """

    override val mockResponse: MockResponse = MockResponse(data = response)

    companion object {
        fun setListParams(): Map<String, Any?> {
            val params = LinkedHashMap<String, Any>()
            return params
        }


    }

}
