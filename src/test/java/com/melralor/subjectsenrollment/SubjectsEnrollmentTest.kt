/*
 * Runs the subjects enrollment module end to end in Robolectric, on a 1080 by 1920 portrait screen
 * with two landscape tests. setUp boots a dashboard that holds only the enrollment widget and
 * swaps the subjects module's controller for SubjectsProbe. It also clears every enrollment cache,
 * recopies the backend sample files and deletes requests.log, so each test sees only its own
 * requests. Tests start from a Router event or the dashboard card. open and next build the
 * SubjectsEnrollmentActivity that was started and wait for a label, click lays out, finds a text
 * and clicks its nearest clickable ancestor, and sent reads request bodies back from the log.
 * Events sent to the subjects module land in the shared loaded list.
 */
package com.melralor.subjectsenrollment

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.network.StandInFixture
import com.melralor.subjectsenrollment.module.android.SubjectsEnrollmentActivity
import com.melralor.subjectsenrollment.module.android.SubjectsEnrollmentViewModel
import com.melralor.subjectsenrollment.module.data.Search
import com.melralor.subjectsenrollment.module.data.Subject
import com.melralor.subjectsenrollment.module.data.SubjectType
import com.melralor.subjectsenrollment.templates.schedule.android.MyClassesListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import java.io.File

/**
 * The subjects enrollment jobs from the app's side, against the stand-in backend's sample data
 * (src/test/resources/backend/subjectsenrollment): the dashboard status card, the welcome screen,
 * pre-enrolling and enrolling, deleting a section, sending a request and the schedule.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1080dp-h1920dp")
class SubjectsEnrollmentTest {

    /** Stands in for the subjects module: records the events it gets. */
    class SubjectsProbe(configuration: ModuleConfiguration) : MooModuleController(configuration) {
        /**
         * Records each event together with its subjectContext entry, or null when no context is
         * given; loaded lives in the companion object because the module config creates this
         * controller from its class name, outside the test instance.
         */
        override fun load(event: String, context: MooContext?) {
            loaded.add(event to context?.get("subjectContext"))
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The fixture's backend directory: sample answers are read from it and requests.log is written
     * into it.
     */
    private val data = StandInFixture.zubronDir
    private lateinit var host: MooActivity

    @Before
    fun setUp() {
        // The lambda rewrites the text bootModules hands it, replacing the subjects module's
        // controller class with SubjectsProbe, so events sent to that module are recorded instead
        // of opening screens.
        StandInFixture.bootModules("""{ "home": "dashboard.show", "dashboard": ["subjectsenrollment.dashboardWidget"] }""") { it.replace("com.melralor.subjects.module.SubjectsModuleController", SubjectsProbe::class.java.name) }
        // Cache names are subjectsenrollment plus each suffix, so the empty and _ entries clear
        // the bare name and the name with a trailing underscore.
        listOf("status", "enrollment", "search", "preEnrolled", "requestList", "", "_")
            .forEach { LocalDatasource<MooEntity>("subjectsenrollment$it").removeAll() }
        // Deleted before copying, so a file rewritten by one test, such as enroll.json, does not
        // carry over into the next.
        File(data, "subjectsenrollment").deleteRecursively()
        File(javaClass.getResource("/backend/subjectsenrollment")!!.toURI()).copyRecursively(File(data, "subjectsenrollment"))
        // Without this, sent would also return bodies logged by earlier tests, and its single
        // calls would fail.
        File(data, "requests.log").delete()
        // loaded is static and outlives each test instance, so it is emptied here.
        loaded.clear()
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    //region Helpers
    /** Runs [event] and returns the module activity it starts, once [shown] is on screen. */
    private fun open(event: String, shown: String): Activity {
        Router.triggerEvent(MooEvent(event), null)
        return next(host, shown)
    }

    /** The module activity [from] started, once [shown] is on screen. */
    private fun next(from: Activity, shown: String): Activity {
        // Runs the event's work so that the start intent is recorded before nextStartedActivity is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val activity = Robolectric.buildActivity(SubjectsEnrollmentActivity::class.java,
            shadowOf(from).nextStartedActivity).setup().get()
        waitFor(activity, shown)
        return activity
    }

    /** Lays out [activity] and runs its looper until [text] is shown. */
    private fun waitFor(activity: Activity, text: String) = try {
        // Each poll advances the clock, lays out and checks the text; if idleUntil gives up with
        // an IllegalStateException, it becomes the AssertionError below.
        StandInFixture.idleUntil {
            // Lets animations (the pager's page change) run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            layout(activity.window.decorView)
            text in texts(activity.window.decorView)
        }
    } catch (e: IllegalStateException) {
        throw AssertionError("'$text' not shown in ${texts(activity.window.decorView)}", e)
    }

    private fun layout(root: View) {
        // The root is measured to match the configured orientation, so landscape tests get a 1920
        // by 1080 root.
        val land = root.resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
        root.measure(View.MeasureSpec.makeMeasureSpec(if (land) 1920 else 1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(if (land) 1080 else 1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        // Drawing runs the views' scrolling (computeScroll), e.g. the pager's page change.
        root.draw(android.graphics.Picture().beginRecording(root.width, root.height))
    }

    /** Texts of the text views on screen under [view], in layout order. */
    private fun texts(view: View): List<String> = when {
        // getGlobalVisibleRect is false for views lying outside the visible area, so texts from
        // pages or rows that are scrolled away are left out.
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(view: View, text: String): View? = when {
        // Uses the same visibility rule as texts, so click can only hit text that is actually on
        // screen.
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Clicks the nearest clickable view around the text [text]. */
    private fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    private fun click(root: View, text: String) {
        // Laid out first, so the visible-rect check in find sees the current bounds.
        layout(root)
        val view = find(root, text) ?: error("'$text' not shown in ${texts(root)}")
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The view of the dialog on top, laid out. */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView.also { layout(it) }

    /** Opens the enrollment screen on [tab] from the welcome screen. */
    private fun enrollment(tab: String): Activity {
        // The welcome screen's title must be shown before the tab is clicked.
        val welcome = open("subjectsenrollment.show", "Inscripción de asignaturas 2027-10")
        click(welcome, tab)
        // Every enrollment tab shows the period label, so this wait fits whichever tab was
        // clicked.
        waitFor(welcome, "Periodo 2027-10")
        return welcome
    }

    /** Bodies the stand-in got for [endpoint]. */
    private fun sent(endpoint: String): List<String> = File(data, "requests.log").readLines()
        .filter { it.startsWith("subjectsenrollment/$endpoint\t") }.map { it.substringAfter('\t') }
    //endregion

    @Test
    fun dashboardCardOpensTheWelcomeScreen() {
        Router.triggerEvent(MooEvent("dashboard.show"), null)
        waitFor(host, "Inscripción de asignaturas")
        // The card's priority and date range come from the status sample data.
        assertTrue(texts(host.window.decorView).containsAll(listOf("Primera prioridad", "22/02/27 hasta 26/02/27")))

        click(host, "Inscripción de asignaturas")
        val welcome = next(host, "Inscripción de asignaturas 2027-10")
        val shown = texts(welcome.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Primera prioridad", "Desde",
            "Tienes retenciones pendientes", "Horario", "Proyectadas", "3", "Inscritas", "1")))
        // Only the date prefix and the hrs suffix are checked, so the time in between is free.
        assertTrue(shown.toString(), shown.any { it.startsWith("22/02/27 ") && it.endsWith(" hrs") })

        // The holds line is clickable and opens a list headed Retenciones.
        click(welcome, "Tienes retenciones pendientes")
        waitFor(welcome, "Biblioteca: libro sin devolver")
        assertTrue("Retenciones" in texts(welcome.window.decorView))
    }

    @Test
    fun searchPreEnrollAndEnrollSendsTheChosenSection() {
        val screen = enrollment("Proyectadas")
        assertTrue(texts(screen.window.decorView).containsAll(listOf("Cálculo I", "Física I", "Programación")))

        // The search button is clicked by id because it has no text for click to find.
        screen.findViewById<View>(R.id.search_button).performClick()
        waitFor(screen, "Buscar asignaturas")
        // The EditText is looked up inside the subject_search view because it has its own
        // edit_search id there.
        val field = screen.findViewById<View>(R.id.subject_search).findViewById<EditText>(R.id.edit_search)
        field.setText("Cálc")
        // The IME search action, not the typing, sends the request.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor(screen, "NRC 1012")
        // single requires exactly one search request, and its body must carry the typed term.
        assertTrue(sent("search").single().contains("\"term\":\"Cálc\""))

        click(screen, "NRC 1011")
        // The section click opens a dialog, and its Preinscribir action adds the section to the
        // pre-enrolled list.
        click(dialog(), "Preinscribir")
        waitFor(screen, "Inscribir asignaturas")
        assertTrue(texts(screen.window.decorView).containsAll(listOf("Cálculo I", "NRC 1011", "Créditos inscritos: 12")))

        // Enrolling sends the pre-enrolled sections and then shows the enrolled list.
        click(screen, "Inscribir asignaturas")
        waitFor(screen, "NRC 2011")
        // The enroll body names the section by its token, not by the NRC shown on screen.
        assertTrue(sent("enroll").single().contains("\"sectionList\":[\"MAT101-1\"]"))
        val shown = texts(screen.window.decorView)
        // Both the already enrolled section and the new one are listed, and the submit button is
        // gone because nothing is left to enroll.
        assertTrue(shown.toString(), shown.containsAll(listOf("NRC 2011", "NRC 1011")) && "Inscribir asignaturas" !in shown)
    }

    @Test
    fun removingAPreEnrolledSubjectHidesTheSubmitButton() {
        val screen = enrollment("Proyectadas")
        // Clicking a projected subject starts a search by its subject token instead of a search
        // term.
        click(screen, "Cálculo I")
        waitFor(screen, "NRC 1012")
        assertTrue(sent("search").single().contains("\"subjectToken\":\"MAT101\""))
        click(screen, "NRC 1012")
        click(dialog(), "Preinscribir")
        waitFor(screen, "Inscribir asignaturas")

        // findViewById returns the first matching icon in the hierarchy; at this point only one
        // subject is pre-enrolled.
        screen.findViewById<View>(R.id.subject_action_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        click(dialog(), "Eliminar")
        waitFor(screen, "No hay información para mostrar.")
        // With the pre-enrolled list empty, the whole submit block is GONE, not merely disabled.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.submit_block).visibility)
    }

    @Test
    fun deletingAnEnrolledSectionSendsItsToken() {
        val screen = enrollment("Inscritas")
        assertTrue("NRC 2011" in texts(screen.window.decorView))
        // The enrolled sample data holds one section, so the first action icon belongs to it.
        screen.findViewById<View>(R.id.subject_action_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        click(dialog(), "Eliminar")
        // The credit total is recomputed to zero once the only enrolled section is removed.
        waitFor(screen, "Créditos inscritos: 0")
        // The delete body carries the section token, not the NRC shown on screen.
        assertTrue(sent("delete").single().contains("\"sectionToken\":\"ING201-1\""))
        assertTrue("NRC 2011" !in texts(screen.window.decorView))
    }

    @Test
    fun requestWithAnEmptyMessageIsRefusedAndAFilledOneSent() {
        val welcome = open("subjectsenrollment.show", "Inscripción de asignaturas 2027-10")
        click(welcome, "Solicitudes")
        waitFor(welcome, "Física I")
        // Each request tab asks requestList with its own type: Send for the list shown first and
        // Sent for Enviadas.
        assertTrue(sent("requestList").any { it.contains("\"type\":\"Send\"") })
        click(welcome, "Enviadas")
        waitFor(welcome, "Pendiente")
        assertTrue(sent("requestList").any { it.contains("\"type\":\"Sent\"") })
        click(welcome, "Por enviar")
        waitFor(welcome, "Sección cerrada")

        click(welcome, "Física I")
        waitFor(welcome, "Enviar solicitud")
        click(welcome, "Enviar solicitud")
        // An empty message shows the required-field error, and no request is sent.
        waitFor(welcome, "Este campo es obligatorio.")
        assertTrue(sent("createRequest").isEmpty())

        welcome.findViewById<EditText>(R.id.message_edittext).setText("Necesito la sección 1111")
        click(welcome, "Enviar solicitud")
        // Waits until both the request has been logged and the confirmation dialog shows the
        // returned request number.
        StandInFixture.idleUntil { sent("createRequest").isNotEmpty() && "Solicitud N° 2027002 enviada." in texts(dialog()) }
        assertTrue(sent("createRequest").single().contains("\"description\":\"Necesito la sección 1111\""))

        // "Aceptar" leaves the form, back leaves the request list; the schedule is built from the answer cached.
        dialog().findViewById<View>(com.melralor.core.R.id.dialog_continue).performClick()
        welcome.onBackPressed()
        click(welcome, "Horario")
        waitFor(welcome, "Programación")
    }

    @Test
    fun requestListTabsComeBackAfterRotation() {
        val welcome = open("subjectsenrollment.show", "Inscripción de asignaturas 2027-10")
        click(welcome, "Solicitudes")
        waitFor(welcome, "Física I")

        // recreate replaces the activity, so the rebuilt one is taken from
        // Navigator.currentActivity; welcome would point at the destroyed instance.
        welcome.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val restored = Navigator.currentActivity
        // The request list and its selected tab must be restored without any new click.
        waitFor(restored, "Física I")
        click(restored, "Enviadas")
        waitFor(restored, "Pendiente")
        click(restored, "Por enviar")
        click(restored, "Física I")
        waitFor(restored, "Enviar solicitud")
    }

    @Test
    fun scheduleListsTheEnrolledClassesByDayAndOpensTheSubject() {
        val welcome = open("subjectsenrollment.show", "Inscripción de asignaturas 2027-10")
        click(welcome, "Horario")
        waitFor(welcome, "lunes")
        val shown = texts(welcome.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("miércoles", "Programación")))

        click(welcome, "Programación")
        click(welcome, "Ir a la asignatura")
        // The probe must have received exactly one event, showDetail, whose context holds the
        // subject token of the enrolled class.
        assertEquals("showDetail", loaded.single().first)
        assertEquals("ING201", (loaded.single().second as SubjectContext).token)
    }

    @Test
    fun partialEnrollShowsTheServersMessage() {
        // Rewrites the enroll answer so its status is PARTIAL with a statusMessage, which the
        // dialog must then show.
        StandInFixture.write(data, "subjectsenrollment/enroll.json", File(data, "subjectsenrollment/enroll.json").readText()
            .replace("\"SUCCESS\"", "\"PARTIAL\", \"statusMessage\": \"Sección NRC 1011 sin cupos\""))
        // ignoreUnknownKeys lets the full search sample decode into Search even where it has
        // fields the class lacks.
        val search = kotlinx.serialization.json.Json { ignoreUnknownKeys = true }.decodeFromString(Search.serializer(),
            File(data, "subjectsenrollment/search.json").readText())
        // Seeds the pre-enrolled cache with the first search result, cut to its first section and
        // marked PREENROLLED, so the Preinscritas tab has one section to enroll without any
        // search.
        LocalDatasource<Subject>("subjectsenrollmentpreEnrolled").save("preEnrolled",
            listOf(search.result[0].copy(sections = search.result[0].sections.take(1).toMutableList(), status = SubjectType.PREENROLLED)))

        val screen = enrollment("Preinscritas")
        click(screen, "Inscribir asignaturas")
        StandInFixture.idleUntil { "Sección NRC 1011 sin cupos" in texts(dialog()) }
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    fun landscapeScheduleDrawsTheWeekGrid() {
        val welcome = open("subjectsenrollment.show", "Inscripción de asignaturas 2027-10")
        click(welcome, "Horario")
        waitFor(welcome, "Programación")
        val shown = texts(welcome.window.decorView)
        // Landscape shows a week grid with capitalized day names and time ranges, where portrait
        // lists lowercase days.
        assertTrue(shown.toString(), shown.containsAll(listOf("Lunes", "Sábado", "08:30 - 10:00", "16:00 - 17:30")))
        // An exact count of two means the subject fills two separate grid cells.
        assertEquals(2, shown.count { it == "Programación" })
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    fun landscapeScheduleEmptiesWhenTheLastSectionIsDeleted() {
        val welcome = open("subjectsenrollment.show", "Inscripción de asignaturas 2027-10") as FragmentActivity
        click(welcome, "Horario")
        waitFor(welcome, "Programación")
        // ViewModelProviders.of(welcome) returns the activity-scoped view model that the screen's
        // fragments use, so changes made here reach the grid.
        val viewModel = ViewModelProviders.of(welcome).get(SubjectsEnrollmentViewModel::class.java)
        // Each single requires exactly one enrolled subject with exactly one section, which is
        // then deleted.
        viewModel.deleteSection(viewModel.observeEnrollment().value!!.subjectsEnrolled.single().sections.single())
        // The delete finishes asynchronously, so the test idles until the enrolled list is empty.
        StandInFixture.idleUntil { viewModel.observeEnrollment().value?.subjectsEnrolled?.isEmpty() == true }

        // The schedule is rebuilt by hand from the only MyClassesListFragment's view resources,
        // and the grid must then show no class.
        viewModel.getMyClassesList(welcome.supportFragmentManager.fragments.filterIsInstance<MyClassesListFragment>().single().getViewResources())
        waitFor(welcome, "Lunes")
        assertTrue("Programación" !in texts(welcome.window.decorView))
    }

    companion object {
        /**
         * Shared between SubjectsProbe and the tests, holding event name and context pairs in the
         * order they arrived.
         */
        val loaded = mutableListOf<Pair<String, Any?>>()
    }
}
