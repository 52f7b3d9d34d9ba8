/*
 * Drives ZubronManager against the fixture's Zubron server. Each test shapes the reply by writing
 * files for its endpoint into zubronDir: a .json body, a .status file holding the HTTP status, or
 * a .error.json error body. Every callback appends a tagged entry to events, so the order of
 * retries, data and failures is compared as one list. The server's request log, read through
 * StandInFixture.requests, shows how many calls really reached it.
 */
package com.melralor.core.network.connector.zubron

import com.melralor.core.implementations.AppEvent
import com.melralor.core.implementations.SystemEvents
import com.melralor.core.network.INetworkResource
import com.melralor.core.network.INetworkResponse
import com.melralor.core.network.MockResponse
import com.melralor.core.network.StandInFixture
import com.melralor.core.network.StandInFixture.zubronDir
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
class ZubronManagerTest {

    @Serializable
    data class Items(val items: List<String>)

    /**
     * Entries such as retry:2, data:[s] or fail:MAINTENANCE, in arrival order.
     */
    private val events = mutableListOf<String>()
    private var failure: NetworkException? = null
    /**
     * Rebuilt for each test from the same settings that the booted configuration holds.
     */
    private lateinit var manager: ZubronManager

    @Before
    fun setUp() {
        StandInFixture.boot()
        manager = ZubronManager(StandInFixture.zubronSettings())
    }

    private fun request(endpoint: String) = manager.getData(object : INetworkResource<Items> {
        override val name = endpoint
        override val contract: KSerializer<Items> = Items.serializer()
        override val mockResponse: MockResponse? = null
    }, emptyMap(), object : INetworkResponse<Items> {
        override fun onResponse(response: Items) { events += "data:${response.items}" }
        override fun onFailure(error: NetworkException) { failure = error; events += "fail:${error.type}" }
        override fun onRetry(attempt: Int) { events += "retry:$attempt" }
    })

    @Test
    fun error500WithCode503IsMaintenance() {
        // The .error.json body's code of 503 is expected to make the failure MAINTENANCE and to
        // carry the body's message as its own.
        StandInFixture.write(zubronDir, "z/maint.error.json", """{"code":"503","message":"Back soon"}""")
        request("z/maint")
        StandInFixture.idleUntil { failure != null }
        assertEquals(ErrorType.MAINTENANCE, failure?.type)
        assertEquals("Back soon", failure?.message)
    }

    @Test
    fun status401LogsOutWithoutAnswer() {
        var loggedOut = false
        // Subscribed before the request so the logout event cannot be missed, and disposed
        // afterwards so later tests do not keep writing to this local.
        val subscription = SystemEvents.appEventFlowable.subscribe { if (it == AppEvent.onLogout) loggedOut = true }
        StandInFixture.write(zubronDir, "z/auth.json", """{"items":[]}""")
        // The body is valid for Items, so an empty events list shows that status 401 alone stopped
        // every callback, onRetry included.
        StandInFixture.write(zubronDir, "z/auth.status", "401")
        request("z/auth")
        StandInFixture.idleUntil { loggedOut }
        subscription.dispose()
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun status412ParksTheRequestAndReplaysItAfterSessionRefresh() {
        StandInFixture.write(zubronDir, "z/session.json", """{"items":["s"]}""")
        StandInFixture.write(zubronDir, "z/session.status", "412")
        request("z/session")
        StandInFixture.idleUntil { events.any { it.startsWith("data:") } }
        // Expected order: one onRetry with attempt 2, then the data; the log shows exactly two
        // hits, the parked request and its replay.
        assertEquals(listOf("retry:2", "data:[s]"), events)
        assertEquals(2, StandInFixture.requests(zubronDir, "z/session"))
    }

    @Test
    fun bodyBreakingTheContractIsContractError() {
        // Valid JSON but with no items field, so decoding into Items fails and CONTRACT is
        // expected rather than a server error.
        StandInFixture.write(zubronDir, "z/contract.json", """{"other":1}""")
        request("z/contract")
        StandInFixture.idleUntil { failure != null }
        assertEquals(ErrorType.CONTRACT, failure?.type)
    }
}
