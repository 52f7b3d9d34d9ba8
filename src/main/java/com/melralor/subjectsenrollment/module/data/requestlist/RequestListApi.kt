/*
 * Describes the request-list endpoint for the shared MooApi base, with RequestData's serializer
 * used for both entity and contract and no mapper, so the decoded data is used as is.
 * setRequestDataParams turns a filter type into the request parameters, and a fixed JSON sample
 * serves as the mock response.
 */
package com.melralor.subjectsenrollment.module.data.requestlist

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.subjectsenrollment.module.data.RequestData
import com.melralor.subjectsenrollment.module.data.RequestFilterType
import kotlinx.serialization.KSerializer

class RequestListApi : MooApi<RequestData, RequestData>() {

    override val endpoint: String = "subjectsenrollment/requestList"

    override val entity: KSerializer<RequestData> = RequestData.serializer()

    override val contract: KSerializer<RequestData> = RequestData.serializer()

    override val mapper: Mapper<RequestData, RequestData>? = null

    /**
     * The mock is built from the JSON sample alone; no delay or error type is passed here, so
     * MockResponse's defaults apply.
     */
    override val mockResponse: MockResponse =
        MockResponse(
            responseString = projectedResponse)

    companion object {
        // The sample nests everything under response.data: an info URL, a requestsNumber count and
        // a list of request items. Each item has an id, title, code, type, request and resolution
        // dates, a subtitle, key-value moreInformation pairs, a subjectContext that holds its own
        // programContext, and a status with a title and a hex color. Several strings keep their
        // leading or trailing spaces as written, so anything that parses the sample sees them
        // untrimmed.
        const val projectedResponse =
            "{\n" +
                    "  \"response\": {\n" +
                    "    \"data\": {\n" +
                    "      \"infoUrl\": \"https://cdn.pixabay.com/photo/2015/03/04/22/35/head-659652_1280.png\",\n" +
                    "      \"requestsNumber\": 2,\n" +
                    "      \"list\": [\n" +
                    "        {\n" +
                    "          \"id\": \"Nº 20050500205043 \",\n" +
                    "          \"title\": \"Sport and Health\",\n" +
                    "          \"code\": \"Course 003\",\n" +
                    "          \"type\": \"Sección Cerrada \",\n" +
                    "          \"requestDate\": \"08/07/2020\",\n" +
                    "          \"resolutionDate\": \"28/07/2020\",\n" +
                    "          \"subTitle\": \"Program KIM   Secuence 2  Priority 99 Program KIM   Secuence 2  Priority 99 Program KIM   Secuence 2  Priority 99 Program KIM   Secuence 2  Priority 99\",\n" +
                    "          \"moreInformation\": [\n" +
                    "            {\n" +
                    "              \"key\": \"the key\",\n" +
                    "              \"value\": \"the value\"\n" +
                    "            }\n" +
                    "          ],\n" +
                    "          \"subjectContext\": {\n" +
                    "            \"name\": \"Art History\",\n" +
                    "            \"displayCode\": \"201910-ART01-1295\",\n" +
                    "            \"token\": \"eyJpZCI6IjEyOTUiLCJ0ZXJtQ29kZSI6IjIwMTkxMCIsInNlY3Rpb25JZCI6IkFSVDAxIiwicHJvZ3JhbUlkIjoiR0Q5OUpVODkiLCJsbXNJZCI6Ijk5OTE4ODg4MSJ9\",\n" +
                    "            \"modality\": \"ON LINE\",\n" +
                    "            \"style\": \"course_type_square_online\",\n" +
                    "            \"programContext\": {\n" +
                    "              \"name\": \"Graphic Design\",\n" +
                    "              \"term\": \"2019-20\",\n" +
                    "              \"token\": \"eyJwcm9ncmFtSWQiOiJHRDk5SlU4OSIsInByb2dyYW1DdXJyZW50VGVybSI6IjIwMTkxMCIsInByb2dyYW1DcmVhdGlvblRlcm0iOiIyMDE2MDEifQ==\"\n" +
                    "            }\n" +
                    "          },\n" +
                    "          \"status\": {\n" +
                    "            \"statusTitle\": \"  MYSTAUSFAIL  \",\n" +
                    "            \"statusColor\": \"#F78517\"\n" +
                    "          }\n" +
                    "        }\n" +
                    "      ]\n" +
                    "    }\n" +
                    "  }\n" +
                    "}"

        // Sends the enum constant's name under the key type, so renaming a RequestFilterType
        // constant changes the value that is sent.
        fun setRequestDataParams(
            filter: RequestFilterType
        ): Map<String, Any> = mutableMapOf(
            "type" to filter.name
        )
    }
}
