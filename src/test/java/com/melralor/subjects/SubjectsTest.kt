/*
 * Runs the subjects module in Robolectric against a real configuration: default.conf from the app
 * assets, with every baseURL pointed at StandInFixture.zubron. setUp starts a fresh session,
 * empties the four local caches and writes the backend JSON files that the screens request. Most
 * tests reach SubjectsActivity through a Router event that makes the dashboard host start it, and
 * then build that activity from the recorded intent; the picker test instead embeds
 * SubjectPickerLayout directly in the host. waitFor measures and lays out the root at a fixed 1080
 * by 1920 on every poll, so rows bound since the last pass become visible to texts. When a wait
 * fails, waitFor lists the texts that were shown.
 */
package com.melralor.subjects

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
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
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.network.StandInFixture
import com.melralor.core.ui.components.subject.SubjectPickerCommunication
import com.melralor.core.ui.components.subject.SubjectPickerLayout
import com.melralor.subjects.module.ui.SubjectsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The subjects module from the app's side: the subject list from the stand-in backend, the subject
 * detail with the configured subject widgets of the other modules, and the subject picker's answer.
 */
@RunWith(RobolectricTestRunner::class)
class SubjectsTest {

    /**
     * Robolectric's application, used to open assets and build intents.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The dashboard activity that Router events start module activities from.
     */
    private lateinit var host: MooActivity

    @Before
    fun setUp() {
        AndroidApplication.isInitializing = false
        val conf = app.assets.open("default.conf").reader().readText()
        // The regex matches each baseURL entry, whatever its value, and replace swaps all of them,
        // so every module's requests go to the fixture server.
        ConfigurationManager.appConfig = ConfigurationManager.parseConfiguration(
            conf.replace(Regex("\"baseURL\": \"[^\"]*\""), "\"baseURL\": \"${StandInFixture.zubron.baseUrl}\""))
        // The same instance is set as ConfigurationManager.session, then initialized, and only
        // then assigned to MooApplication.sessionManager, because also runs before the result is
        // stored.
        MooApplication.sessionManager = SessionManager().also { ConfigurationManager.session = it; it.initialize() }
        // Clears the cached entities so the screens load the files written below rather than data
        // saved by an earlier test.
        listOf("subjects", "assignments", "participants_PROFESSOR", "participants_CLASSMATE").forEach { LocalDatasource<MooEntity>(it).removeAll() }
        listOf("subjects/list", "assignments/list", "participants/professor", "participants/classmate").forEach {
            // Each name maps to a classpath resource and a file under zubronDir: for example
            // subjects/list reads /backend/subjects/list.json and writes subjects/list.json; the
            // !! fails fast if a resource is missing.
            StandInFixture.write(StandInFixture.zubronDir, "$it.json", javaClass.getResource("/backend/$it.json")!!.readText())
        }
        // The router instance for dashboard is created before the host activity starts with that
        // moduleId.
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    //region Helpers
    private fun waitFor(activity: Activity, vararg shown: String) = waitFor(activity.window.decorView, *shown)

    private fun waitFor(root: View, vararg shown: String) {
        try {
            StandInFixture.idleUntil {
                // A fresh exact measure on each poll lays out views added since the last pass, so
                // their text can pass the isShown check.
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                root.layout(0, 0, root.measuredWidth, root.measuredHeight)
                // Passes as soon as every wanted text is shown, in any order and among any other
                // texts.
                texts(root).containsAll(shown.toList())
            }
        } catch (e: IllegalStateException) {
            // Turns a failed wait into a test failure that lists both the wanted texts and those
            // actually shown.
            throw AssertionError("${shown.toList()} not all in ${texts(root)}", e)
        }
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view drops its whole subtree.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        // Lazy, so the first match in tree order wins when a text appears more than once.
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun click(activity: Activity, text: String) {
        // A missing text makes !! throw; otherwise the nearest ancestor with a click listener is
        // clicked, since the label itself may not have one.
        generateSequence(find(activity.window.decorView, text)!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * nextStartedActivity removes the intent it returns, so call this once per started activity,
     * after the event that starts it.
     */
    private fun subjectsActivity(): Activity =
        Robolectric.buildActivity(SubjectsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    //endregion

    @Test
    fun listGroupsTheSubjectsAndOpensTheDetailWithTheSubjectWidgets() {
        Router.triggerEvent(MooEvent("subjects.show"), null)
        shadowOf(Looper.getMainLooper()).idle()
        val list = subjectsActivity()
        waitFor(list, "Cálculo I", "Historia del Arte")
        // dropWhile skips the toolbar and anything else before the first period header; the rest
        // must be in exact order: period, group, then each subject's name, code and modality.
        assertEquals(listOf("2027-1", "Ingeniería Civil", "Cálculo I", "MATE1203", "PRESENCIAL", "Programación", "ISIS1221", "ON LINE",
            "2026-2", "Opcionales", "Historia del Arte", "ARTE1101", "PRESENCIAL"), texts(list.window.decorView).dropWhile { it != "2027-1" })

        // The detail opens inside the same activity, so the wait below keeps polling list.
        click(list, "Programación")
        // The configured widgets: professors, assignments, (grades), classmates.
        waitFor(list, "ISIS1221", "Ana Rojas", "TAREAS", "Taller 1: Límites", "COMPAÑEROS", "4")
    }

    @Test
    fun moreDetailDialogComesBackAfterRotationAndCloses() {
        Router.triggerEvent(MooEvent("subjects.show"), null)
        shadowOf(Looper.getMainLooper()).idle()
        // The controller is kept, not just the activity, so that recreate can be called on it
        // later.
        val controller = Robolectric.buildActivity(SubjectsActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        waitFor(controller.get(), "Cálculo I")
        click(controller.get(), "Cálculo I")
        waitFor(controller.get(), "MATE1203")
        // Opens the more-info dialog fragment that is looked up by tag after the rotation.
        controller.get().findViewById<View>(R.id.more_info_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // recreate destroys the activity and builds a new one, so the dialog can only come back
        // through the fragment manager's saved state.
        val detail = controller.recreate().get() as MooActivity
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = detail.supportFragmentManager.findFragmentByTag("subject_detail_more_info") as DialogFragment
        // A dialog has its own window, so its views are not under the activity's decor view and
        // are searched from here.
        val shown = dialog.dialog!!.window!!.decorView
        waitFor(shown, "Detalle", "Sección", "3", "Créditos", "6")
        shown.findViewById<View>(R.id.close_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A null lookup means close removed the fragment, not just hid its dialog.
        assertNull(detail.supportFragmentManager.findFragmentByTag("subject_detail_more_info"))
    }

    @Test
    fun goToSubjectsOpensTheDetailOfTheContextsSubject() {
        val subject = SubjectContext("sub-2", "Programación", "ISIS1221", "course_green", "ON LINE")
        // The subject is passed only in the context under subjectContext, with no list screen
        // first; the detail must still load professors and assignments for it.
        Router.triggerEvent(MooEvent("subjects.showDetail"), MooContext().apply { this["subjectContext"] = subject })
        shadowOf(Looper.getMainLooper()).idle()
        val detail = subjectsActivity()
        waitFor(detail, "Programación", "ISIS1221", "Ana Rojas", "Taller 1: Límites")
    }

    @Test
    fun subjectPickerListsTheUsersSubjects() {
        var chosen: SubjectContext? = null
        // Embedded straight in the host, so no module activity is started and the picker has to
        // fetch the subjects itself.
        val picker = SubjectPickerLayout(host)
        host.setContentView(picker)
        picker.setUpSubjectPickerView(MooEvent("subjects.getSubject"), MooTheme(), object : SubjectPickerCommunication {
            override fun subjectPickerClickOutside() {}
            override fun onSubjectClick(subjectContext: SubjectContext) { chosen = subjectContext }
        })
        waitFor(host, "Cálculo I", "Programación", "Historia del Arte")
        click(host, "Historia del Arte")
        // The click must reach onSubjectClick with the context of the subject that was clicked.
        assertEquals("sub-3", chosen?.token)
        // At least one subjects/list request must have been counted by the fixture.
        assertTrue(StandInFixture.requests(StandInFixture.zubronDir, "subjects/list") > 0)
    }
}
