/*
 * Drives MibManager against the fixture's MIB server, whose replies come from files written into
 * mibDir under each endpoint's path. Each test sends one request, then spins the main looper until
 * a callback fills data or failure, and asserts on whichever was set.
 */
package com.melralor.core.network.connector.mib

import com.melralor.core.network.INetworkResource
import com.melralor.core.network.INetworkResponse
import com.melralor.core.network.MockResponse
import com.melralor.core.network.StandInFixture
import com.melralor.core.network.StandInFixture.mibDir
import com.melralor.core.network.error.ErrorType
import com.melralor.core.network.error.NetworkException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MibManagerTest {

    @Serializable
    data class Items(val items: List<String>)

    /**
     * Set by the response callbacks, which run on the main looper; a new test instance starts with
     * both null.
     */
    private var data: Items? = null
    private var failure: NetworkException? = null

    @Before
    fun setUp() = StandInFixture.boot()

    /**
     * A new manager for each call, pointed at the MIB server's base URL; the term parameter goes
     * with every request but no test asserts on it.
     */
    private fun request(endpoint: String) = MibManager(mapOf("baseURL" to StandInFixture.mib.baseUrl, "versionAPI" to "2"))
        .getData(object : INetworkResource<Items> {
            override val name = endpoint
            override val contract: KSerializer<Items> = Items.serializer()
            override val mockResponse: MockResponse? = null
        }, mapOf("term" to "x"), object : INetworkResponse<Items> {
            override fun onResponse(response: Items) { data = response }
            override fun onFailure(error: NetworkException) { failure = error }
        })

    @Test
    fun dataEnvelopeIsDecoded() {
        // The file path mirrors the endpoint, so m/items is answered with this body.
        StandInFixture.write(mibDir, "m/items.json", """{"items":["a","b"]}""")
        request("m/items")
        StandInFixture.idleUntil { data != null || failure != null }
        assertEquals(Items(listOf("a", "b")), data)
    }

    @Test
    fun errorEnvelopeGivesServerErrorWithItsMessage() {
        // No file is written for m/missing; the test expects a SERVER error whose message names
        // the endpoint.
        request("m/missing")
        StandInFixture.idleUntil { failure != null }
        assertEquals(ErrorType.SERVER, failure?.type)
        assertEquals("No data for 'm/missing'", failure?.message)
    }
}
