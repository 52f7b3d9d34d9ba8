/*
 * Tests the participants widgets of a subject, the list activity they open and its email action,
 * against JSON responses written per participant type. setUp builds its configuration by hand: it
 * reads the app's default.conf, points every "baseURL" entry at the fixture server's base URL and
 * starts a new SessionManager. It then clears both stored participant lists and writes the
 * professor and classmate responses before starting the dashboard host. show() fetches widgets
 * from Router.getWidget with the subject context and stacks them in a vertical LinearLayout that
 * becomes the host's content. Checks read the visible texts found by walking the view tree.
 */
package com.melralor.participants

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SessionManager
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.network.StandInFixture
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.participants.templates.list.ui.ParticipantListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The participants module from the app's side: the professors and classmates widgets of a subject
 * from the stand-in backend, the participant list they open and its email tap.
 */
@RunWith(RobolectricTestRunner::class)
class ParticipantsTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: MooActivity
    /**
     * Every widget is requested with this context, which carries the subject under the "subject"
     * key.
     */
    private val subject = MooContext().apply { this["subject"] = SubjectContext("sub-1", "Cálculo I", "MATE1203", "course_blue", "PRESENCIAL") }

    @Before
    fun setUp() {
        AndroidApplication.isInitializing = false
        val conf = app.assets.open("default.conf").reader().readText()
        // The regex rewrites the value of every "baseURL" key in the text, so requests reach the
        // fixture server whatever URL default.conf names.
        ConfigurationManager.appConfig = ConfigurationManager.parseConfiguration(
            conf.replace(Regex("\"baseURL\": \"[^\"]*\""), "\"baseURL\": \"${StandInFixture.zubron.baseUrl}\""))
        // The new session manager is set as both the application's and the configuration manager's
        // session before initialize() runs on it.
        MooApplication.sessionManager = SessionManager().also { ConfigurationManager.session = it; it.initialize() }
        // Clearing both cached lists makes each widget read the responses this test wrote.
        listOf("participants_PROFESSOR", "participants_CLASSMATE").forEach { LocalDatasource<MooEntity>(it).removeAll() }
        listOf("professor", "classmate").forEach { backend(it, javaClass.getResource("/backend/participants/$it.json")!!.readText()) }
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    //region Helpers
    private fun backend(type: String, json: String) = StandInFixture.write(StandInFixture.zubronDir, "participants/$type.json", json)

    /**
     * Measures and lays out the whole window on every poll, so views added while waiting get a
     * size. Stops once every expected text is visible; order and extra texts do not matter.
     */
    private fun waitFor(activity: Activity, vararg shown: String) {
        val root = activity.window.decorView
        try {
            StandInFixture.idleUntil {
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                root.layout(0, 0, root.measuredWidth, root.measuredHeight)
                texts(root).containsAll(shown.toList())
            }
        } catch (e: IllegalStateException) {
            // A failed wait surfaces from idleUntil as IllegalStateException and is rethrown as an
            // AssertionError that lists the texts shown.
            throw AssertionError("${shown.toList()} not all in ${texts(root)}", e)
        }
    }

    /**
     * Collects the text of every shown TextView depth-first; a hidden view cuts off its whole
     * subtree, so texts under a GONE or INVISIBLE parent are left out.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first shown TextView whose text matches exactly, depth-first, or null.
     */
    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun click(activity: Activity, text: String) {
        // The matched text view is often not clickable itself, so the tap goes to the nearest view
        // in its parent chain that has a click listener. It throws if the text is not shown or no
        // such view exists.
        generateSequence(find(activity.window.decorView, text)!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Shows the widgets of [events] one under the other in the host. */
    private fun show(vararg events: String): List<MooWidget> {
        // The !! makes the test fail at once if the router returns no widget for an event.
        val widgets = events.map { Router.getWidget(MooEvent("participants.$it"), subject)!! }
        host.setContentView(LinearLayout(host).apply {
            orientation = LinearLayout.VERTICAL
            widgets.forEach { addView(it.getWidgetView(host)) }
        })
        return widgets
    }

    private fun listActivity(): Activity =
        Robolectric.buildActivity(MooActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    //endregion

    @Test
    fun widgetsShowTheMainProfessorsAndTheClassmatesAndOpenTheirLists() {
        show("subjectsProfessorWidget", "subjectsClassmateWidget")
        waitFor(host, "Ana Rojas", "Profesora titular", "Ver profesores", "2", "COMPAÑEROS", "4", "Camila Soto, Diego Vera, Elena Mora…")
        // Only the main professor is expected on the card, so another professor from the response
        // must not be shown.
        assertTrue("Luis Pérez" !in texts(host.window.decorView))

        // Tapping the classmates count starts the list activity, which listActivity builds from
        // the Intent the host started.
        click(host, "4")
        val classmates = listActivity()
        waitFor(classmates, "Compañeros", "Camila Soto", "c.soto@uniandes.example", "Diego Vera", "Felipe Díaz")
        assertTrue("Profesora titular" !in texts(classmates.window.decorView))

        click(classmates, "c.soto@uniandes.example")
        // The email tap must start a chooser that wraps an ACTION_SENDTO intent whose
        // scheme-specific part is the tapped address.
        val chooser = shadowOf(classmates).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("c.soto@uniandes.example", mail.data!!.schemeSpecificPart)

        // A row reused for a participant without email shows no email.
        val rows = classmates.findViewById<RecyclerView>(R.id.participant_list_recyclerview)
        val adapter = rows.adapter as ParticipantListAdapter
        // Binding position 0 and then position 1 on the same holder checks that the second bind
        // clears the email instead of keeping the first participant's.
        val holder = adapter.onCreateViewHolder(rows, 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        assertEquals("", holder.participantEmail.text.toString())
    }

    @Test
    fun professorCardOpensTheListOfThatProfessorWithTheRole() {
        show("subjectsProfessorWidget")
        waitFor(host, "Ana Rojas")
        click(host, "Ana Rojas")
        val detail = listActivity()
        waitFor(detail, "Profesores", "Ana Rojas", "Profesora titular", "a.rojas@uniandes.example")
        assertTrue("Luis Pérez" !in texts(detail.window.decorView))
    }

    @Test
    fun withoutAMainProfessorTheFirstIsShownOnceAfterRefresh() {
        // Both professors have isMainProfessor false, and the second has no profileDisplay.
        backend("professor", """{"list":[{"name":"Luis Pérez","profileDisplay":"Profesor auxiliar","isMainProfessor":false},
            {"name":"Rosa Díaz","isMainProfessor":false}]}""")
        val widget = show("subjectsProfessorWidget").single() as HostToWidget
        waitFor(host, "Luis Pérez")
        var reloaded = false
        // The observer sets reloaded when the widget's adapter reports onChanged, which tells the
        // test that refresh() reached the list.
        host.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { reloaded = true }
        })
        widget.refresh()
        StandInFixture.idleUntil { reloaded }
        waitFor(host, "Luis Pérez", "Ver profesores")
        // The non-empty texts must be exactly the first professor, their role, the link and the
        // count, in that order, so no professor is listed twice after the refresh.
        assertEquals(listOf("Luis Pérez", "Profesor auxiliar", "Ver profesores", "2"), texts(host.window.decorView).filter { it.isNotEmpty() })
    }

    @Test
    fun anEmptyProfessorListShowsTheNoProfessorsCard() {
        backend("professor", """{"list":[]}""")
        show("subjectsProfessorWidget")
        waitFor(host, "Sin profesores")
    }
}
