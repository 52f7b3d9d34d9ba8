/*
 * Tests the event module's view model and its location click handler against backend answers
 * copied into StandInFixture's directory. The view model comes from a real EventActivity that is
 * built lazily, so the first use of vm in a test also registers the "event" module. Tests call the
 * view model's load and send methods, poll until the observed LiveData values arrive, and read
 * request bodies back from requests.log.
 */
package com.melralor.event

import android.content.Intent
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.network.StandInFixture
import androidx.lifecycle.ViewModelProviders
import com.melralor.event.module.data.EventCreateAPI
import com.melralor.event.module.data.Location
import com.melralor.event.module.ui.EventActivity
import com.melralor.event.module.ui.EventViewModel
import com.melralor.event.templates.detail.ui.LocationClickListener
import java.io.File
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Events from the app's side: the list and its filter categories, registering and creating through
 * the stand-in backend, and a place's map link.
 */
@RunWith(RobolectricTestRunner::class)
class EventTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: MooActivity

    @Before
    fun setUp() {
        StandInFixture.bootModules("""{ "home": "dashboard.show", "dashboard": [] }""")
        // Clears the cached event list and filter entities so the loads read the freshly written
        // JSON.
        listOf("event_event-list", "event_event-filter-list").forEach { LocalDatasource<MooEntity>(it).removeAll() }
        // Each JSON answer is copied under events/; a missing resource fails setUp through the !!.
        listOf("list", "filters", "register", "create").forEach { StandInFixture.write(StandInFixture.zubronDir, "events/$it.json", javaClass.getResource("/backend/events/$it.json")!!.readText()) }
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    /**
     * The event module and its activity are created only when a test first uses vm. The view model
     * is scoped to that activity.
     */
    private val vm: EventViewModel by lazy {
        Router.getOrCreateInstance("event")
        val activity = Robolectric.buildActivity(EventActivity::class.java,
            Intent(app, EventActivity::class.java).putExtra("moduleId", "event")).setup().get()
        ViewModelProviders.of(activity).get(EventViewModel::class.java)
    }

    /**
     * single() fails if no logged line, or more than one, starts with [endpoint], so each check
     * also asserts exactly one call.
     */
    private fun sent(endpoint: String) = File(StandInFixture.zubronDir, "requests.log").readLines().single { it.startsWith(endpoint) }

    @Test
    fun listAndFilterCategoriesComeFromTheBackend() {
        vm.getEventList("list", null, true, "")
        vm.getFilterCategoryList("filters", true)
        // Both loads run in the background, so the test polls until each LiveData holds a value.
        StandInFixture.idleUntil { vm.observeEventList().value != null && vm.observeEventFilterList().value != null }
        assertEquals(listOf("Feria de empleo", "Concierto"), vm.observeEventList().value!!.events!!.map { it.title })
        assertEquals(listOf("Carrera", "Cultura"), vm.observeEventFilterList().value!!.categories.map { it.name })
    }

    @Test
    fun registerAndCreateReachTheBackend() {
        vm.eventRegister("e1", true)
        vm.eventCreate(EventCreateAPI.EventData("subj-1", "Taller", "2026-05-01", "2026-05-02", "Texto"))
        StandInFixture.idleUntil { vm.observeEventRegister().value != null && vm.observeEventCreate().value != null }
        assertEquals(true, vm.observeEventRegister().value!!.isRegistered)
        assertEquals("e3", vm.observeEventCreate().value!!.id)
        // The register body has to carry the id passed to eventRegister.
        assertTrue(sent("events/register").contains("\"id\":\"e1\""))
        assertTrue(sent("events/create").contains("\"eventTitle\":\"Taller\""))
    }

    @Test
    fun locationClickOpensTheWebMapWithoutTheMapsAppAndNothingWithoutAnAddress() {
        val position = Location.Position(4.6, -74.1)
        // With an empty address the click starts no activity.
        LocationClickListener(Location(position, "")).onClick(null)
        assertNull(shadowOf(host).nextStartedActivity)
        LocationClickListener(Location(position, "Edificio Central")).onClick(null)
        // With an address, the started intent's data is a web map URL that carries latitude and
        // longitude, 4.6,-74.1, in both q and daddr.
        assertEquals("https://google.com/maps/?q=4.6,-74.1&daddr=4.6,-74.1", shadowOf(host).nextStartedActivity.dataString)
    }
}
