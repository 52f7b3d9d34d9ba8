/*
 * Drives the emergency module under Robolectric. Before each test, setUp boots a module config,
 * seeds backend answers from test resources into StandInFixture's directory and starts a dashboard
 * host. Tests then fire router events that open the emergency activity and check its view tree.
 * The helpers lay the window out at a fixed size, collect the visible texts and tap views by their
 * text, so assertions work on what is on screen. Requests the app sends are read back from
 * requests.log in that directory and filtered by endpoint. Location and storage are granted up
 * front, and tests that need a refusal deny location again.
 */
package com.melralor.emergency

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.network.StandInFixture
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.emergency.module.data.ServiceList
import com.melralor.emergency.module.ui.EmergencyModuleActivity
import com.melralor.emergency.templates.create.android.EmergencyCreateReportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The emergency module's jobs from the app's side: the SOS screen with its services from the
 * stand-in backend and a call, the full report form (checks, attachment, sending) and the
 * dashboard widget. The Google map shows only its "no Google Play services" notice here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class EmergencyTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: MooActivity

    @Before
    fun setUp() {
        // The dashboard holds only the emergency widget, so dashboardWidgetOpensTheSosScreen can
        // fetch that widget from the router.
        StandInFixture.bootModules("""{ "home": "dashboard.show", "dashboard": ["emergency.dashboardWidget"] }""")
        // Clearing the cached services means the screen loads the list written below, not a list
        // cached by an earlier test.
        LocalDatasource<MooEntity>("emergency_services").removeAll()
        listOf("list", "createReport").forEach {
            // Copies each JSON answer from the test resources into the fixture directory under
            // emergency/. The !! makes setUp fail at once if a resource is missing.
            StandInFixture.write(StandInFixture.zubronDir, "emergency/$it.json", javaClass.getResource("/backend/emergency/$it.json")!!.readText())
        }
        // Both permissions start granted, so the location dialog only appears in tests that deny
        // it again before opening the screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The dashboard router instance has to exist before the host activity is built with
        // moduleId "dashboard".
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    //region Helpers
    /** Builds the emergency activity [from] started and waits until [shown] is on screen. */
    private fun started(from: Activity, shown: String): Activity {
        // Idling the main looper lets the router's startActivity run, so nextStartedActivity holds
        // the intent to build from.
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric records the started intent but does not launch it, so the emergency activity
        // is built here from that intent.
        val activity = Robolectric.buildActivity(EmergencyModuleActivity::class.java,
            shadowOf(from).nextStartedActivity).setup().get()
        waitFor(activity, shown)
        return activity
    }

    private fun openSos(): Activity {
        // "Carabineros" is the first service tile, so seeing it means the service list has loaded.
        Router.triggerEvent(MooEvent("emergency.show"), null)
        return started(host, "Carabineros")
    }

    /** Opens the report form from the SOS screen, scrolled to its end (the send button). */
    private fun openReportForm(): Activity = openSos().also {
        click(it, "Crear reporte completo")
        waitFor(it, "Reporte de incidente")
        // Scrolling far past the end brings the send button into the visible rect, which texts and
        // find require.
        it.findViewById<View>(R.id.scrollView).scrollTo(0, 10_000)
    }

    /**
     * Loads finish asynchronously, so each poll lays the window out again and rescans it. When
     * idleUntil throws IllegalStateException, the failure is rethrown as an AssertionError that
     * lists what was visible.
     */
    private fun waitFor(activity: Activity, text: String) = try {
        StandInFixture.idleUntil {
            layout(activity.window.decorView)
            text in texts(activity.window.decorView)
        }
    } catch (e: IllegalStateException) {
        throw AssertionError("'$text' not shown in ${texts(activity.window.decorView)}")
    }

    private fun layout(root: View) {
        // 1080x1920 pixels matches the configured w360dp-h640dp at xxhdpi (3x: 360*3, 640*3). This
        // gives getGlobalVisibleRect real bounds to test against.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    /** Texts of the text views on screen under [view], in layout order. */
    private fun texts(view: View): List<String> = when {
        // A view that is hidden or entirely off screen contributes nothing, and its children are
        // not visited.
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Searches depth-first and returns the first visible TextView whose whole text equals [text].
     * A partial match is not found.
     */
    private fun find(view: View, text: String): View? = when {
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun click(root: View, text: String) {
        val view = find(root, text) ?: error("'$text' not shown in ${texts(root)}")
        // Walks up from the label to the first view with a click listener, so a label inside a
        // clickable tile or row clicks that container. first() throws if no view up the chain has
        // a listener.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // Idling lets work posted by the click, such as dialogs or navigation, run before the
        // caller checks the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    /** Root view of the dialog on screen, laid out. */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView.also { layout(it) }

    /**
     * Keeps the requests.log lines whose endpoint column is emergency/createReport. A missing log
     * counts as no requests, so a count taken before any send is zero.
     */
    private fun reportRequests() = File(StandInFixture.zubronDir, "requests.log").takeIf { it.exists() }
        ?.readLines()?.filter { it.startsWith("emergency/createReport\t") } ?: emptyList()
    //endregion

    @Test
    fun sosScreenShowsThePhoneServicesAndDialsOne() {
        val sos = openSos()
        // Five phone services: the collapsed grid shows three and an "other services" tile.
        val grid = texts(sos.window.decorView).dropWhile { it != "¿A quién necesitas llamar?" }.drop(1)
        // The texts after the heading question are the tiles in grid order.
        assertEquals(listOf("Carabineros", "Ambulancia", "Bomberos", "Otros servicios"), grid)

        // Expanding the grid shows the remaining services, such as "Enfermería".
        click(sos, "Otros servicios")
        waitFor(sos, "Enfermería")

        // A tap starts an ACTION_DIAL intent with the service's number; for Carabineros in this
        // backend list that is 133.
        click(sos, "Carabineros")
        val dial = shadowOf(sos).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:133"), dial.data)
    }

    @Test
    fun infoIconOpensTheInfoPageInTheAppsWebView() {
        val sos = openSos()
        sos.findViewById<View>(R.id.infoIcon).performClick()
        var web: WebView? = null
        // Searches the decor tree level by level and stops when a level has no views. idleUntil
        // keeps polling until some level holds a WebView.
        StandInFixture.idleUntil {
            web = generateSequence(listOf(sos.window.decorView)) { views -> views.flatMap { v ->
                if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null }
            }.flatten().filterIsInstance<WebView>().firstOrNull()
            web != null
        }
        // The shadow's lastLoadedUrl is the URL last passed to the WebView's loadUrl.
        assertEquals("https://emergencias.example.org/info", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun refusedLocationOffersTheAppSettings() {
        // Location is denied before the screen opens, so the screen shows its location dialog at
        // start.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val sos = openSos()
        // "Activar" requests the permission again; the shadow records the request instead of
        // showing a system prompt.
        click(dialog(), "Activar")
        val request = shadowOf(sos).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())

        // Robolectric does not answer permission requests, so the test delivers a denial itself.
        // The screen then shows the "Permiso denegado" dialog with its settings button.
        sos.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(dialog()).toString(), texts(dialog()).containsAll(listOf("Permiso denegado", "Ubicación")))
        click(dialog(), "Abrir configuración")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(sos).nextStartedActivity.action)
    }

    @Test
    fun locationDialogComesBackAfterRotationAndStillAsks() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Router.triggerEvent(MooEvent("emergency.show"), null)
        shadowOf(Looper.getMainLooper()).idle()
        // The controller is kept so the activity can be recreated, as on a rotation.
        val controller = Robolectric.buildActivity(EmergencyModuleActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        waitFor(controller.get(), "Carabineros")

        // recreate rebuilds the activity from its saved state. The cast is needed to reach
        // supportFragmentManager.
        val sos = controller.recreate().get() as MooActivity
        waitFor(sos, "Carabineros")
        // The re-created dialog comes first; the screen, still without the permission, shows another.
        val restored = sos.supportFragmentManager.fragments.single().childFragmentManager.fragments
            .filterIsInstance<CreateOrDiscardDialogFragment>().first()
        // Only the restored fragment's own dialog is laid out and tapped, so its button must still
        // reach a permission request after recreation.
        val shown = restored.dialog!!.window!!.decorView.also { layout(it) }
        assertTrue(texts(shown).toString(), texts(shown).containsAll(listOf("Activar ubicación", "Activar")))
        click(shown, "Activar")
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(sos).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun reportWithAFileReachesTheBackendWithItsFields() {
        val form = openReportForm()
        // Counting earlier requests lets the wait below end only on this test's send.
        val before = reportRequests().size
        // The list comes again (as after a stale cache's refresh): the grid keeps one spacing.
        val screen = (form as MooActivity).supportFragmentManager.fragments.filterIsInstance<EmergencyCreateReportFragment>().single()
        // The id "sv-report" given here is the "id" checked later in the sent body.
        screen.updateServiceSelector(listOf(ServiceList("sv-report", "Reporte de incidente", "#FFEBEE", "", "report")))
        // Calling updateServiceSelector again must not add a second item decoration, which would
        // double the grid spacing.
        assertEquals(1, form.findViewById<RecyclerView>(R.id.servicesRecyclerview).itemDecorationCount)
        // Laying out again gives the rebuilt row bounds before it is clicked.
        layout(form.window.decorView)

        // Clicks the first service row's constraint container to select it.
        form.findViewById<RecyclerView>(R.id.servicesRecyclerview).getChildAt(0).findViewById<View>(R.id.constraint).performClick()
        // Spinner position 2 is the campus sent as campusId "cp-2" below.
        form.findViewById<Spinner>(R.id.campus_spinner).setSelection(2)
        form.findViewById<EditText>(R.id.description_edittext).setText("Hay humo en el edificio B")
        // No location has come yet (the map never gets ready here), so none is sent.
        form.findViewById<SwitchCompat>(R.id.shareCurrentLocation).isChecked = true

        // "hola" is four bytes, which gives the "4 B" fileSize checked in the body.
        val file = File(app.cacheDir, "nota.txt").apply { writeText("hola") }
        form.findViewById<View>(R.id.attachedFilesButton).performClick()
        // The attach button has to start ACTION_GET_CONTENT for a result. The test answers with a
        // file Uri, as a picker would.
        val picker = shadowOf(form).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The file name appearing on screen shows that the attachment was read.
        waitFor(form, "nota.txt")

        click(form, "Enviar reporte")
        // Sending is asynchronous, so the test waits for a new createReport line in the log and
        // then checks the last one.
        StandInFixture.idleUntil { reportRequests().size > before }
        val body = reportRequests().last()
        // Checking substrings keeps the test independent of field order in the JSON. The file
        // content is only checked as a prefix.
        listOf("\"id\":\"sv-report\"", "\"description\":\"Hay humo en el edificio B\"", "\"campusId\":\"cp-2\"",
            "\"fileName\":\"nota.txt\"", "\"extension\":\"txt\"", "\"contentByte\":\"aG9sYQ==", "\"fileSize\":\"4 B\"")
            .forEach { assertTrue("$it in $body", it in body) }
        // The "location" key itself must be absent from the body, not merely null.
        assertTrue(body, "\"location\"" !in body)

        // Tapping "Aceptar" on the success dialog returns to the SOS screen, where "Carabineros"
        // shows again.
        StandInFixture.idleUntil { "Reporte enviado correctamente" in texts(dialog()) }
        click(dialog(), "Aceptar")
        waitFor(form, "Carabineros")
    }

    @Test
    fun reportFormChecksServiceCampusAndDescription() {
        val form = openReportForm()
        val before = reportRequests().size

        // With nothing filled in, the missing service is reported first, in a dialog.
        click(form, "Enviar reporte")
        assertTrue(texts(dialog()).toString(), "Selecciona al menos un servicio." in texts(dialog()))

        form.findViewById<RecyclerView>(R.id.servicesRecyclerview).getChildAt(0).findViewById<View>(R.id.constraint).performClick()
        click(form, "Enviar reporte")
        // Once a service is chosen, a missing campus shows as an inline error rather than a
        // dialog.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.campus_error).visibility)

        form.findViewById<Spinner>(R.id.campus_spinner).setSelection(1)
        // Two characters is one short of the three-character minimum.
        form.findViewById<EditText>(R.id.description_edittext).setText("ab")
        click(form, "Enviar reporte")
        assertTrue(texts(dialog()).toString(), "La descripción debe tener al menos 3 caracteres." in texts(dialog()))
        shadowOf(Looper.getMainLooper()).idle()
        // None of the failed checks may reach the backend, so the request count must still equal
        // its value from before the taps.
        assertEquals(before, reportRequests().size)
    }

    @Test
    fun dashboardWidgetOpensTheSosScreen() {
        // The widget comes from the dashboard config booted in setUp; the !! fails if the router
        // returns none.
        val widget = Router.getWidget(MooEvent("emergency.dashboardWidget"), null)!!
        // The widget view replaces the host's content so it can be laid out and tapped.
        host.setContentView(widget.getWidgetView(host))
        waitFor(host, "Emergencia SOS")

        click(host, "Emergencia SOS")
        started(host, "Carabineros")
    }
}
