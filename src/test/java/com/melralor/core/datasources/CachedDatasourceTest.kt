/*
 * Robolectric tests of CachedDatasource, the layer that answers a getData call from the local
 * cache and from the network. The callbacks are recorded as strings in a Recorder, one Recorder
 * per call, and their order is compared. The tests write and delete the endpoint's backend file,
 * change the API's timeToRefresh and count the logged requests, covering four cases: a first load,
 * a fresh cache, a stale cache, and a forced refresh that fails.
 */
package com.melralor.core.datasources

import com.melralor.core.network.StandInFixture
import com.melralor.core.network.StandInFixture.zubronDir
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class CachedDatasourceTest {

    @Serializable
    data class Items(val items: List<String>) : MooEntity

    /**
     * refreshMs can be changed, and timeToRefresh reads it on every access, so a test can make the
     * cached data stale between two calls.
     */
    class ItemsApi(override val endpoint: String) : MooApi<Items, Items>() {
        var refreshMs = 60_000L
        override val entity: KSerializer<Items> = Items.serializer()
        override val contract: KSerializer<Items> = Items.serializer()
        /**
         * Entity and contract are the same type, so no mapper is set.
         */
        override val mapper: Mapper<Items, Items>? = null
        override val timeToRefresh: Long get() = refreshMs
    }

    class Recorder : CachedDatasource.ResponseHandler<Items> {
        val events = mutableListOf<String>()
        override fun onUpdate(state: CachedDatasource.State) { events += state.name }
        override fun onResponse(response: Items?, metadata: LocalDatasource.Metadata?) { events += "data:${response?.items}" }
        override fun onFailure(error: CachedDatasource.Error) { events += "fail:${error.type}" }
    }

    /**
     * A random endpoint for each test instance keeps the cache entries and request counts of
     * different tests apart.
     */
    private val endpoint = "cache/" + UUID.randomUUID()
    private val api = ItemsApi(endpoint)
    /**
     * Lazy, so the datasource is built only after setUp has booted the fixture.
     */
    private val datasource by lazy { CachedDatasource(null, api, endpoint) }

    @Before
    fun setUp() = StandInFixture.boot()

    /**
     * Each call records its own events. With until set, it waits for that last event; without it,
     * it returns only the events delivered during getData itself.
     */
    private fun get(force: Boolean = false, until: String? = null): List<String> {
        val recorder = Recorder()
        datasource.getData("key", emptyMap(), force, recorder)
        until?.let { StandInFixture.idleUntil { recorder.events.lastOrNull() == it } }
        return recorder.events
    }

    @Test
    fun cachedDataFirstThenRefreshWhenStaleOrForced() {
        StandInFixture.write(zubronDir, "$endpoint.json", """{"items":["a"]}""")
        // With an empty cache, the cached step delivers null first and the network data follows.
        assertEquals(listOf("FETCHING", "data:null", "data:[a]"), get(until = "data:[a]"))

        StandInFixture.write(zubronDir, "$endpoint.json", """{"items":["b"]}""")
        // Within the 60 s window, the cached "a" is returned and no request is sent, so the count
        // stays at 1 even though the file now holds "b".
        assertEquals(listOf("FETCHING", "data:[a]"), get())
        assertEquals(1, StandInFixture.requests(zubronDir, endpoint))

        api.refreshMs = 1
        Thread.sleep(5)
        // A 1 ms refresh time plus a 5 ms sleep makes the cache stale: the cached "a" is delivered
        // first, then REFRESHING and the fresh "b".
        assertEquals(listOf("FETCHING", "data:[a]", "REFRESHING", "data:[b]"), get(until = "data:[b]"))

        api.refreshMs = 60_000
        // A forced call skips delivering the cached data and goes straight to the refresh.
        assertEquals(listOf("FETCHING", "REFRESHING", "data:[b]"), get(force = true, until = "data:[b]"))
        // Three requests in total: the first load, the stale refresh and the forced one.
        assertEquals(3, StandInFixture.requests(zubronDir, endpoint))
    }

    @Test
    fun failureIsReportedApartAndKeepsTheCachedData() {
        StandInFixture.write(zubronDir, "$endpoint.json", """{"items":["a"]}""")
        get(until = "data:[a]")

        // Without its file, the backend cannot answer the endpoint, so the next request fails.
        File(zubronDir, "$endpoint.json").delete()
        assertEquals(listOf("FETCHING", "REFRESHING", "fail:NETWORK"), get(force = true, until = "fail:NETWORK"))
        // The failed refresh leaves the cached value as it was.
        assertEquals(Items(listOf("a")), datasource.getCachedData("key"))
    }
}
