/*
 * Robolectric tests of the announcement module as the app runs it, against a backend that answers
 * from JSON files written into StandInFixture.zubronDir. setUp has to run in a set order: boot the
 * modules with a dashboard configuration, clear the local stores, write the backend responses,
 * create the dashboard controller, and only then build the host activity. The first test binds the
 * widget's rows straight through the adapter and reads their titles. The second calls the view
 * model and checks the request line that the backend logged.
 */
package com.melralor.announcement

import android.content.Intent
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.network.StandInFixture
import androidx.recyclerview.widget.RecyclerView
import com.melralor.announcement.module.AnnouncementModuleController
import com.melralor.announcement.module.ui.AnnouncementViewModel
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Announcements from the app's side: the dashboard widget from the stand-in backend and publishing.
 */
@RunWith(RobolectricTestRunner::class)
class AnnouncementTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: MooActivity

    @Before
    fun setUp() {
        StandInFixture.bootModules("""{ "home": "dashboard.show", "dashboard": ["announcement.dashboardWidget"] }""")
        // Empties both local stores, so rows cached by an earlier test cannot appear before the
        // backend's answer.
        listOf("announcementWidget", "announcement").forEach { LocalDatasource<MooEntity>(it).removeAll() }
        // Copies the list and create responses from the test resources into the backend folder;
        // the `!!` stops setup if a resource file is absent.
        listOf("list", "create").forEach { StandInFixture.write(StandInFixture.zubronDir, "announcements/$it.json", javaClass.getResource("/backend/announcements/$it.json")!!.readText()) }
        // The dashboard controller has to exist before MooActivity is built with moduleId
        // "dashboard".
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    @Suppress("UNCHECKED_CAST")
    private fun rowText(cards: RecyclerView, position: Int): String {
        val adapter = cards.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.createViewHolder(cards, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView.findViewById<android.widget.TextView>(R.id.title).text.toString()
    }

    @Test
    fun widgetShowsTheAnnouncementsAndAGoToListRow() {
        val widget = Router.getWidget(MooEvent("announcement.dashboardWidget"), null)!!
        host.setContentView(widget.getWidgetView(host))
        val cards = host.findViewById<RecyclerView>(R.id.recycler_view)
        // The widget loads asynchronously, so the test waits until the adapter has rows.
        StandInFixture.idleUntil { cards.adapter!!.itemCount > 0 }
        // Two announcements from list.json, followed by the extra row that leads to the full list.
        assertEquals(listOf("Cambio de sala", "Semana de exámenes", "Ver todos los anuncios"),
            (0 until cards.adapter!!.itemCount).map { rowText(cards, it) })
    }

    @Test
    fun publishingSendsItsFields() {
        // The view model gets the module controller's repository, so its request reaches the
        // file-backed backend.
        val vm = AnnouncementViewModel((Router.getOrCreateInstance("announcement") as AnnouncementModuleController).repository)
        vm.createAnnouncement("create", false, "subj-1", "Prueba", "2026-05-01", "Texto del anuncio")
        // Waits until the result LiveData holds a response.
        StandInFixture.idleUntil { vm.createAnnouncementVM.value != null }
        assertEquals("a3", vm.createAnnouncementVM.value!!.token)
        // Each logged request starts with its endpoint path; single fails unless create was sent
        // exactly once.
        val sent = File(StandInFixture.zubronDir, "requests.log").readLines().single { it.startsWith("announcements/create") }
        // Checks that each field appears in the JSON body; on failure the message is the whole
        // logged line.
        assertTrue(sent, listOf("\"mooSubjectToken\":\"subj-1\"", "\"announcementTitle\":\"Prueba\"",
            "\"announcementDate\":\"2026-05-01\"", "\"description\":\"Texto del anuncio\"").all { it in sent })
    }
}
