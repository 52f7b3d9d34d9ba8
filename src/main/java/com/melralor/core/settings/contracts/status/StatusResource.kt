/*
 * Describes the "app/status" network resource. Responses decode through the AppStatusResponse
 * serializer, and a fixed JSON body serves as the mock response. The companion builds the request
 * parameter map for a status call.
 */
package com.melralor.core.settings.contracts.status

import com.melralor.core.implementations.BuildConfig
import com.melralor.core.network.INetworkResource
import com.melralor.core.network.MockResponse

import kotlinx.serialization.KSerializer

class StatusResource : INetworkResource<AppStatusResponse> {
    override val name: String = "app/status"

    override val contract: KSerializer<AppStatusResponse> = AppStatusResponse.serializer()

    /**
     * Canned payload with state, store link and a config block, exposed below as the resource's
     * mock response.
     */
    val testResponse: MockResponse = MockResponse("""
                { "data": 
                    {
                      "state": "NORMAL",
                      "marketUrl": "https://play.google.com/store/apps/details?id=com.melralor.moox",
                      "newConfig": {
                        "configVersion": 1,
                        "data": "ewogICJjb25maWd1cmF0aW9uIjogewogICAgImtleSI6IDEKICB9LAogICJ0aGVtZXMiOiB7CiAgICAidGhlbWUxIjogewogICAgICAidGtleSI6ICIxIgogICAgfQogIH0KfQ==",
                        "hash": "123"
                      }
                    }
                }
            """
    )

    override val mockResponse: MockResponse = testResponse

    companion object {
        fun setStatusParams(configVersion: Int, securityToken: String? = null): Map<String, Any> {
            return mutableMapOf<String, Any>(
                "buildCode" to (BuildConfig.VERSION_CODE ?: 0),
                "configVersion" to configVersion
            ).apply {
                // The token key is added only for a non-null token, so the map holds two or three
                // entries.
                securityToken?.let { this.put("securityToken", it) }
            }
        }
    }
}
