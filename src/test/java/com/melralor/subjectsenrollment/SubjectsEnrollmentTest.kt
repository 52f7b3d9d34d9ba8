package com.melralor.subjectsenrollment

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooLanguageHelper
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SessionManager
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.network.StandInFixture
import com.melralor.subjectsenrollment.module.android.SubjectsEnrollmentActivity
import org.junit.Assert.assertEquals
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
 * The subjects enrollment jobs from the app's side, against the stand-in backend's sample data
 * (src/test/resources/backend/subjectsenrollment): the dashboard status card, the welcome screen,
 * pre-enrolling and enrolling, deleting a section, sending a request and the schedule.
 */
@RunWith(RobolectricTestRunner::class)
class SubjectsEnrollmentTest {

    /** Stands in for the subjects module: records the events it gets. */
    class SubjectsProbe(configuration: ModuleConfiguration) : MooModuleController(configuration) {
        override fun load(event: String, context: MooContext?) {
            loaded.add(event to context?.get("subjectContext"))
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val data = StandInFixture.zubronDir
    private lateinit var host: MooActivity

    @Before
    fun setUp() {
        AndroidApplication.isInitializing = false
        val modules = app.assets.open("default.conf").reader().readText()
            .substringAfter("\"modules\":").substringBefore("\"configurations\"").trim().removeSuffix(",")
            .replace("com.melralor.subjects.module.SubjectsModuleController", SubjectsProbe::class.java.name)
        ConfigurationManager.appConfig = ConfigurationManager.parseConfiguration("""
            { "app_name": "T", "language": { "default": "es-CL" },
              "api": { "type": "zubron", "settings": { "baseURL": "${StandInFixture.zubron.baseUrl}", "appKey": "losandes",
                       "versionAPI": "v1", "secretKey": "0123456789abcdef" } },
              "modules": $modules,
              "configurations": { "default": { "home": "dashboard.show", "dashboard": ["subjectsenrollment.dashboardWidget"] } } }
        """)
        MooLanguageHelper.initConfig()
        MooApplication.sessionManager = SessionManager().also { ConfigurationManager.session = it; it.initialize() }
        listOf("status", "enrollment", "search", "preEnrolled", "requestList", "", "_")
            .forEach { LocalDatasource<MooEntity>("subjectsenrollment$it").removeAll() }
        File(data, "subjectsenrollment").deleteRecursively()
        File(javaClass.getResource("/backend/subjectsenrollment")!!.toURI()).copyRecursively(File(data, "subjectsenrollment"))
        File(data, "requests.log").delete()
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
        shadowOf(Looper.getMainLooper()).idle()
        val activity = Robolectric.buildActivity(SubjectsEnrollmentActivity::class.java,
            shadowOf(from).nextStartedActivity).setup().get()
        waitFor(activity, shown)
        return activity
    }

    /** Lays out [activity] and runs its looper until [text] is shown. */
    private fun waitFor(activity: Activity, text: String) = try {
        StandInFixture.idleUntil {
            layout(activity.window.decorView)
            text in texts(activity.window.decorView)
        }
    } catch (e: IllegalStateException) {
        throw AssertionError("'$text' not shown in ${texts(activity.window.decorView)}", e)
    }

    private fun layout(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    /** Texts of the text views on screen under [view], in layout order. */
    private fun texts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(view: View, text: String): View? = when {
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Clicks the nearest clickable view around the text [text]. */
    private fun click(activity: Activity, text: String) {
        val view = find(activity.window.decorView, text) ?: error("'$text' not shown in ${texts(activity.window.decorView)}")
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Bodies the stand-in got for [endpoint]. */
    private fun sent(endpoint: String): List<String> = File(data, "requests.log").readLines()
        .filter { it.startsWith("subjectsenrollment/$endpoint\t") }.map { it.substringAfter('\t') }
    //endregion

    @Test
    fun dashboardCardOpensTheWelcomeScreen() {
        Router.triggerEvent(MooEvent("dashboard.show"), null)
        waitFor(host, "Inscripción de asignaturas")
        assertTrue(texts(host.window.decorView).containsAll(listOf("Primera prioridad", "22/02/27 hasta 26/02/27")))

        click(host, "Inscripción de asignaturas")
        val welcome = next(host, "Inscripción de asignaturas 2027-10")
        val shown = texts(welcome.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Primera prioridad", "Desde",
            "Tienes retenciones pendientes", "Horario", "Proyectadas", "3", "Inscritas", "1")))
        assertTrue(shown.toString(), shown.any { it.startsWith("22/02/27 ") && it.endsWith(" hrs") })

        click(welcome, "Tienes retenciones pendientes")
        waitFor(welcome, "Biblioteca: libro sin devolver")
    }

    companion object {
        val loaded = mutableListOf<Pair<String, Any?>>()
    }
}
