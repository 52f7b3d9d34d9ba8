/*
 * Configures the subjects enrollment search datasource on top of MooApi: it supplies the endpoint
 * path, uses the Search serializer for both the entity and the contract, and declares no mapper.
 * Offline runs get canned JSON through a mock response that chooses one of three strings from the
 * "type" request parameter. The companion helpers build those parameter maps by storing the enum
 * name under "type", which is the form the mock compares against, so callers should build params
 * through them.
 */
package com.melralor.subjectsenrollment.module.data.search

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.subjectsenrollment.module.data.Search
import com.melralor.subjectsenrollment.module.data.SearchType
import kotlinx.serialization.KSerializer

/**
 * Datasource for the subjects enrollment search, with a mock response per search type
 */
class SearchApi(
) : MooApi<Search, Search>() {
    /**
     * Relative path only; how it joins a base URL is decided by MooApi.
     */
    override val endpoint: String
        get() = "subjectsenrollment/search"

    /**
     * Entity and contract share one serializer, so the decoded payload is already a Search.
     */
    override val entity: KSerializer<Search>
        get() = Search.serializer()

    override val contract: KSerializer<Search>
        get() = Search.serializer()

    /**
     * No mapper is declared because entity and contract are the same type, so there is nothing to
     * convert between them here.
     */
    override val mapper: Mapper<Search, Search>?
        get() = null

    /**
     * The constructor's response is termSearch, and delay is 1L in whatever unit MockResponse
     * uses; the override below chooses per call.
     */
    override val mockResponse: MockResponse =
        object : MockResponse(
            response =
            termSearch,
            delay = 1L
        ) {
            // Returns the canned JSON for the requested search type, or null when there is nothing
            // to match.
            override fun getMockResponse(params: Map<String, Any>?): String? {
                return if (params != null) {
                    // Matching is against enum name strings. A map built by the companion helpers
                    // holds "SEARCH", "LINKED" or "PROJECTED" and matches. A map holding the enum
                    // object itself would not equal the string and falls to null.
                    when (params["type"]) {
                        SearchType.SEARCH.name -> termSearch
                        SearchType.LINKED.name -> linkedSearch
                        SearchType.PROJECTED.name -> projectedSearch
                        else -> null
                    }
                } else {
                    // Both a missing params map and an unrecognised type end in null; the term or
                    // subjectToken value never affects which string is returned.
                    null
                }
            }
        }

    companion object {
        /**
         * Example: (SearchType.SEARCH, "math") gives {"type":"SEARCH","term":"math"}, which the
         * mock maps to termSearch.
         */
        fun setSearchWithTermParams(type: SearchType, term: String): Map<String, Any> {
            return mutableMapOf<String, Any>().apply {
                put("type", type.name)
                put("term", term)
            }
        }
        /**
         * Same shape as the term variant, but the second key is "subjectToken" instead of "term".
         */
        fun setSearchWithTokenParams(type: SearchType, token: String): Map<String, Any> {
            return mutableMapOf<String, Any>().apply {
                put("type", type.name)
                put("subjectToken", token)
            }
        }

        /**
         * Two subjects, tokens 1 and 5, holding three sections in total (4-1, 4-2, 5-1), each with
         * isLinked false and empty schedule and moreInformation lists.
         */
        const val termSearch = "{\"response\":{\"data\":{\"result\":[{\"token\":\"1\",\"name\":\"METODOLOGY\",\"code\":\"Course 003\",\"optionalLabel\":\"PROGRAM KIM             CREDITS 6             PRIORITY 99\",\"sections\":[{\"token\":\"4-1\",\"name\":\"NRC 256\",\"optionalLabel\":\"PROGRAM KIM             SEQUENCE 1             PRIORITY 30\",\"credits\":4,\"isLinked\":false,\"professor\":{\"name\":\"Diego Vidal N. (T), Ines Mora P. (A)\",\"imageUrl\":\"https://www.thesun.co.uk/wp-content/uploads/2019/09/NINTCHDBPICT000524796300.jpg\"},\"moreInformation\":[],\"schedule\":[]},{\"token\":\"4-2\",\"name\":\"NRC 257\",\"optionalLabel\":\"PROGRAM KIM             SEQUENCE 1             PRIORITY 30\",\"credits\":4,\"isLinked\":false,\"professor\":{\"name\":\"Elena Prado S. (T), Tomas Reyes V. (A)\",\"imageUrl\":\"https://i2.wp.com/metro.co.uk/wp-content/uploads/2018/08/smart1-4897.jpg\"},\"moreInformation\":[],\"schedule\":[]}]},{\"token\":\"5\",\"name\":\"ADVANCED ADMIN METHODS\",\"code\":\"Course 0813\",\"optionalLabel\":\"PROGRAM KIM             CREDITS 6             PRIORITY 99\",\"sections\":[{\"token\":\"5-1\",\"name\":\"NRC 2901\",\"optionalLabel\":\"PROGRAM KIM             SEQUENCE 1             PRIORITY 30\",\"credits\":4,\"isLinked\":false,\"professor\":{\"name\":\"Lucia Ferrer M. (T), Marta Ruiz C. (A)\",\"imageUrl\":\"https://www.thesun.co.uk/wp-content/uploads/2019/09/NINTCHDBPICT000524796300.jpg\"},\"moreInformation\":[],\"schedule\":[]}],\"moreInformation\":[]}]}}}"
        /**
         * One subject, token 3, with sections in the order 3-3, 3-1, 3-2; 3-3 and 3-1 have
         * isLinked true and 3-2 has false.
         */
        const val linkedSearch = "{\"response\":{\"data\":{\"result\":[{\"token\":\"3\",\"name\":\"Sport and Health\",\"code\":\"Course 003\",\"optionalLabel\":\"PROGRAM KIM             CREDITS 6             PRIORITY 99\",\"sections\":[{\"token\":\"3-3\",\"name\":\"NRC 320\",\"optionalLabel\":\"PROGRAM KIM             SEQUENCE 1             PRIORITY 30\",\"credits\":4,\"isLinked\":true,\"professor\":{\"name\":\"Marta Ruiz C. (T), Lucia Ferrer M. (A)\",\"imageUrl\":\"https://images.example/ProfilePics/profile__86121.png\"},\"moreInformation\":[],\"schedule\":[]},{\"token\":\"3-1\",\"name\":\"NRC 314\",\"optionalLabel\":\"PROGRAM KIM             SEQUENCE 1             PRIORITY 30\",\"credits\":0,\"isLinked\":true,\"professor\":{\"name\":\"Lucia Ferrer M. (T), Marta Ruiz C. (A)\",\"imageUrl\":\"https://www.thesun.co.uk/wp-content/uploads/2019/09/NINTCHDBPICT000524796300.jpg\"},\"moreInformation\":[],\"schedule\":[]},{\"token\":\"3-2\",\"name\":\"NRC 315\",\"optionalLabel\":\"PROGRAM KIM             SEQUENCE 1             PRIORITY 30\",\"credits\":0,\"isLinked\":false,\"professor\":{\"name\":\"Elena Prado S. (T), Tomas Reyes V. (A)\",\"imageUrl\":\"https://i2.wp.com/metro.co.uk/wp-content/uploads/2018/08/smart1-4897.jpg\"},\"moreInformation\":[],\"schedule\":[]}],\"moreInformation\":[]}]}}}"
        /**
         * Same subject and section data as linkedSearch, with the sections ordered 3-1, 3-2, 3-3,
         * so only the section order differs.
         */
        const val projectedSearch = "{\"response\":{\"data\":{\"result\":[{\"token\":\"3\",\"name\":\"Sport and Health\",\"code\":\"Course 003\",\"optionalLabel\":\"PROGRAM KIM             CREDITS 6             PRIORITY 99\",\"sections\":[{\"token\":\"3-1\",\"name\":\"NRC 314\",\"optionalLabel\":\"PROGRAM KIM             SEQUENCE 1             PRIORITY 30\",\"credits\":0,\"isLinked\":true,\"professor\":{\"name\":\"Lucia Ferrer M. (T), Marta Ruiz C. (A)\",\"imageUrl\":\"https://www.thesun.co.uk/wp-content/uploads/2019/09/NINTCHDBPICT000524796300.jpg\"},\"moreInformation\":[],\"schedule\":[]},{\"token\":\"3-2\",\"name\":\"NRC 315\",\"optionalLabel\":\"PROGRAM KIM             SEQUENCE 1             PRIORITY 30\",\"credits\":0,\"isLinked\":false,\"professor\":{\"name\":\"Elena Prado S. (T), Tomas Reyes V. (A)\",\"imageUrl\":\"https://i2.wp.com/metro.co.uk/wp-content/uploads/2018/08/smart1-4897.jpg\"},\"moreInformation\":[],\"schedule\":[]},{\"token\":\"3-3\",\"name\":\"NRC 320\",\"optionalLabel\":\"PROGRAM KIM             SEQUENCE 1             PRIORITY 30\",\"credits\":4,\"isLinked\":true,\"professor\":{\"name\":\"Marta Ruiz C. (T), Lucia Ferrer M. (A)\",\"imageUrl\":\"https://images.example/ProfilePics/profile__86121.png\"},\"moreInformation\":[],\"schedule\":[]}],\"moreInformation\":[]}]}}}"
    }
}
