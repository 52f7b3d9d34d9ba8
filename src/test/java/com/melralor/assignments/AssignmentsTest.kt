/*
 * Robolectric tests of the assignments module inside a MooActivity host, against a backend served
 * from JSON files. setUp points the app configuration's baseURL at that backend, starts a fresh
 * session, clears the local stores and writes the subject and assignment list responses. The
 * helpers find views by visible text: they lay out the window, walk the view tree, click the
 * nearest clickable ancestor and drain the main looper. Each test starts from the subject widget,
 * then follows the started intents into AssignmentActivity to check the detail, its attachments,
 * search, the subject picker and the show event.
 */
package com.melralor.assignments

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.melralor.assignments.module.ui.AssignmentActivity
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SessionManager
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.network.StandInFixture
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.core.ui.components.webView.WebViewEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The assignments module from the app's side: the subject widget and the list of a subject from
 * the stand-in backend, search, switching subject through the picker, and the detail's
 * attachments opened by their url mode.
 */
@RunWith(RobolectricTestRunner::class)
class AssignmentsTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: MooActivity
    /**
     * Subject handed to the widget through the context under the key "subject"; its name appears
     * again in the list's header.
     */
    private val calculus = SubjectContext("sub-1", "Cálculo I", "MATE1203", "course_blue", "PRESENCIAL")

    @Before
    fun setUp() {
        AndroidApplication.isInitializing = false
        val conf = app.assets.open("default.conf").reader().readText()
        // Reads default.conf from the app's assets and uses a regex to swap the baseURL value for
        // the fixture server's URL before parsing, so every request goes to the local backend.
        ConfigurationManager.appConfig = ConfigurationManager.parseConfiguration(
            conf.replace(Regex("\"baseURL\": \"[^\"]*\""), "\"baseURL\": \"${StandInFixture.zubron.baseUrl}\""))
        // A new SessionManager is set both as the application's and as the configuration's
        // session, and is initialised before any module uses it.
        MooApplication.sessionManager = SessionManager().also { ConfigurationManager.session = it; it.initialize() }
        listOf("subjects", "assignments").forEach { LocalDatasource<MooEntity>(it).removeAll() }
        listOf("subjects/list", "assignments/list").forEach {
            StandInFixture.write(StandInFixture.zubronDir, "$it.json", javaClass.getResource("/backend/$it.json")!!.readText())
        }
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    //region Helpers
    private fun waitFor(activity: Activity, vararg shown: String) {
        // The decor view is the root of everything the activity shows, dialogs placed in its
        // window included.
        val root = activity.window.decorView
        try {
            StandInFixture.idleUntil {
                // Each poll measures and lays out the window at a fixed 1080×1920, so
                // RecyclerViews create and bind their rows and the texts can be read without a
                // real screen.
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                root.layout(0, 0, root.measuredWidth, root.measuredHeight)
                texts(root).containsAll(shown.toList())
            }
        } catch (e: IllegalStateException) {
            // A timeout from idleUntil arrives as an IllegalStateException; it is rethrown as an
            // assertion that lists the texts that were visible.
            throw AssertionError("${shown.toList()} not all in ${texts(root)}", e)
        }
    }

    /**
     * Depth-first list of the trimmed texts of shown TextViews; a hidden view drops its whole
     * subtree.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString().trim())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * First shown TextView, in depth-first order, whose untrimmed text equals the given text
     * exactly.
     */
    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun click(activity: Activity, text: String) {
        // Rows often put their listener on a container rather than on the TextView, so the click
        // climbs the parents to the first view that has a listener. It throws if the text is
        // absent or no ancestor is clickable.
        generateSequence(find(activity.window.decorView, text)!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // Runs the main-thread work posted by the click, such as activity starts and fragment
        // transactions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The subject widget of [calculus], shown in the host. */
    private fun widget(): RecyclerView {
        // Asks the router for the subjects widget with calculus in the context.
        val widget = Router.getWidget(MooEvent("assignments.subjectsWidget"), MooContext().apply { this["subject"] = calculus })!!
        host.setContentView(widget.getWidgetView(host))
        // Blocks until the header and the first assignment are shown, meaning the list response
        // has been bound.
        waitFor(host, "TAREAS", "Taller 1: Límites")
        return host.findViewById(R.id.recycler_view)
    }

    /**
     * Builds AssignmentActivity from the next intent the host started; each call consumes one
     * started intent.
     */
    private fun assignmentActivity(): AppCompatActivity =
        Robolectric.buildActivity(AssignmentActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    //endregion

    @Test
    fun widgetRowOpensTheDetailWhoseAttachmentsOpenByUrlMode() {
        val pages = widget()
        // The widget's RecyclerView holds three pages, and the "Ver todas" entry sits on the last
        // one.
        assertEquals(3, pages.adapter!!.itemCount)
        click(host, "Taller 1: Límites")
        val detail = assignmentActivity()
        waitFor(detail, "Taller 1: Límites", "Entregada", "Calificada", "Ana Rojas", "Resolver los ejercicios 1 a 10 de la guía.",
            "Archivos adjuntos", "Guía de límites.html", "Tabla de derivadas.pdf", "Plantilla.docx")

        // Add to calendar: a timed event that happens once.
        detail.findViewById<View>(R.id.options).performClick()
        // The calendar intent is recorded on the application, not on the detail activity.
        val event = shadowOf(app).nextStartedActivity
        assertEquals("vnd.android.cursor.item/event", event.type)
        // No recurrence rule, so the event happens only once.
        assertFalse(event.extras.toString(), event.hasExtra(CalendarContract.Events.RRULE))
        // The default is true, so the assertion passes only when the extra is explicitly false.
        assertFalse(event.extras.toString(), event.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true))

        // EXTERNAL_BROWSER: the browser.
        val pdf = "https://cursos.example.org/derivadas.pdf"
        // Gives the view intent for this url a resolver in the package manager so the browser
        // intent can be started.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(pdf)), ResolveInfo())
        click(detail, "Tabla de derivadas.pdf")
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(pdf, browser.dataString)

        // Any other mode: a download into the assignments folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(detail, "Plantilla.docx")
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Looks for enqueued requests among download ids 0 to 50; single requires exactly one
        // download.
        val request = (0L..50L).mapNotNull { downloads.getRequest(it) }.single()
        assertEquals("https://cursos.example.org/plantilla.docx", shadowOf(request).uri.toString())
        assertTrue(shadowOf(request).destination.toString().endsWith("Assignments/Plantilla.docx"))

        // INTERNAL_BROWSER: the module's web view, with the attachment's url and name.
        click(detail, "Guía de límites.html")
        // The internal browser is added as a fragment of the detail activity, and exactly one is
        // expected.
        val web = detail.supportFragmentManager.fragments.filterIsInstance<MooWebViewFragment>().single()
        val entity = web.requireArguments().getSerializable("webViewEntity") as WebViewEntity
        assertEquals("https://cursos.example.org/guia-limites.html", entity.webUrl)
        // The expected title is the attachment name without its extension.
        assertEquals("Guía de límites", entity.titleText)
    }

    @Test
    fun listOfTheSubjectSearchesAndSwitchesSubjectThroughThePicker() {
        val pages = widget()
        // Scrolls to the last page so that "Ver todas" gets laid out and becomes findable.
        pages.scrollToPosition(2)
        waitFor(host, "Ver todas")
        click(host, "Ver todas")
        val list = assignmentActivity()
        val description = "Control en línea de derivadas y regla de la cadena."
        waitFor(list, "Cálculo I", "Taller 1: Límites", "Control 2: Derivadas", description)

        val search = list.findViewById<SearchView>(R.id.search_assignment)
        // "REGLA" finds "regla", so the filter shown here ignores case.
        search.setSearchText("REGLA", true)
        waitFor(list, description)
        assertTrue("Taller 1: Límites" !in texts(list.window.decorView))
        // Under three characters the whole list shows again; the HTML row shows no stale description.
        search.setSearchText("re", true)
        waitFor(list, "Taller 1: Límites", "Control 2: Derivadas")
        // The description appears exactly once, on the plain-text row only.
        assertEquals(1, texts(list.window.decorView).count { it == description })
        search.setSearchText("química", true)
        waitFor(list, "No hay tareas que coincidan con tu búsqueda.")
        // Clearing the search restores the full list before the subject changes.
        search.setSearchText("", true)

        // Opens the subject picker dialog, whose title and other subjects are then waited for.
        list.findViewById<View>(R.id.more_info_layout).performClick()
        waitFor(list, "Cambiar asignatura", "Historia del Arte")
        click(list, "Programación")
        // After picking Programación, the header shows its name and code and the list reloads.
        waitFor(list, "Programación", "ISIS1221", "Control 2: Derivadas")
        // The reload must send the new subject's token in the request body.
        assertTrue(File(StandInFixture.zubronDir, "requests.log").readLines()
            .any { it.startsWith("assignments/list") && "\"mooSubjectToken\":\"sub-2\"" in it })

        // A row opens its detail, where a plain-text description shows too.
        click(list, "Control 2: Derivadas")
        // The detail of the tapped row shows the type, the days left and the description.
        waitFor(list, "Tipo de tarea:", "Control", "5 días restantes", description)
    }

    @Test
    fun showEventOpensNothingBeforeASubjectWidgetAndTheSubjectsListAfterIt() {
        // A fresh module controller, which no widget has given a subject yet.
        (Router::class.java.getDeclaredField("instances").apply { isAccessible = true }.get(Router) as MutableMap<*, *>)
            .remove("assignments")
        // With no subject set on the fresh controller, the show event must start no activity.
        Router.triggerEvent(MooEvent("assignments.show"), MooContext())
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(host).nextStartedActivity)

        // Showing the widget gives the module its subject, and the same event then opens the list
        // for Cálculo I.
        widget()
        Router.triggerEvent(MooEvent("assignments.show"), MooContext())
        shadowOf(Looper.getMainLooper()).idle()
        waitFor(assignmentActivity(), "Cálculo I", "Taller 1: Límites", "Control 2: Derivadas")
    }
}
