/*
 * Describes a requestable resource: name, optional headers and body, result serializer and an
 * optional mock reply.
 */
package com.melralor.core.network

import kotlinx.serialization.KSerializer

interface INetworkResource<C> {

    val name: String
    val headers: Map<String, String>?
        get() = null
    val body: String?
        get() = null
    val contract: KSerializer<C>
    val mockResponse: MockResponse?
}
