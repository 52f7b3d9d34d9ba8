package com.melralor.grades

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.network.StandInFixture
import com.melralor.grades.module.data.publishGrade.PublishGradeAPI
import com.melralor.grades.module.ui.GradeViewModel
import com.melralor.grades.module.ui.GradesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import server.ZubronStandIn
import java.io.File

/**
 * The grades jobs from the app's side, against the stand-in backend: the dashboard and subject
 * widgets, the subject list, a subject's detail by activity, the students' grades of a component,
 * a student's grades, publishing a grade and the students' grades of a subject.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1080dp-h1920dp")
class GradesTest {

    /**
     * The application context, used only to build the host's launching intent.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val data = StandInFixture.zubronDir
    /**
     * The dashboard activity from which every event and widget in these tests is fired; set in
     * setUp.
     */
    private lateinit var host: MooActivity
    /** The controller of the activity [started] created last. */
    private lateinit var opened: ActivityController<out FragmentActivity>

    @Before
    fun setUp() {
        // Boots the modules with a config whose home is the dashboard and whose only dashboard
        // widget is the grades one.
        StandInFixture.bootModules("""{ "home": "dashboard.show", "dashboard": ["grades.dashboardWidget"] }""")
        // A fresh module controller (and repository) per test.
        (Router::class.java.getDeclaredField("instances").apply { isAccessible = true }.get(Router) as MutableMap<*, *>)
            .remove("grades")
        listOf("list-list", "grade-detail", "grade-listbystudent", "grade-detailbystudent", "grade-widget",
            "grade-subjectwidget", "grade-studentlist", "grade-updateGrade").forEach { LocalDatasource<MooEntity>("grades$it").removeAll() }
        File(javaClass.getResource("/backend/grades")!!.toURI()).listFiles()!!.forEach { backend(it.name, it.readText()) }
        // Deleting the log makes sent() list only this test's requests, and the single() checks
        // below depend on that.
        File(data, ZubronStandIn.LOG_FILE).delete()
        // The dashboard controller must exist before the host activity that names it is created.
        Router.getOrCreateInstance("dashboard")
        // setup() takes the host through create, start and resume.
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    //region Helpers
    private fun backend(name: String, json: String) = StandInFixture.write(data, "grades/$name", json)

    /** The activity [from] started last, created; once [shown] is on screen. */
    private fun started(from: Activity, shown: String): FragmentActivity {
        // Runs the posted work first, so that a startActivity caused by a tap or an event has been
        // recorded.
        shadowOf(Looper.getMainLooper()).idle()
        // Only intents started by from are seen here, so callers must pass the activity that did
        // the launching.
        val intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java)
        // The controller is kept in opened so that the rotation tests can recreate this activity.
        opened = Robolectric.buildActivity(cls, intent).setup()
        return opened.get().also { waitFor(it, shown) }
    }

    /** Runs grades' "show" and returns its activity once [shown] is on screen. */
    private fun openList(shown: String): FragmentActivity {
        Router.triggerEvent(MooEvent("grades.show"), null)
        // The list activity is launched by the host, so started() is asked about the host.
        return started(host, shown).also { assertTrue(it is GradesActivity) }
    }

    /** The grade detail of "Cálculo I", opened from the list. */
    private fun openDetail(): FragmentActivity = openList("Cálculo I").also {
        // The row opens the detail inside the same activity, so the wait is on it rather than on a
        // new one.
        click(it, "Cálculo I")
        waitFor(it, "Certamen 1")
    }

    /**
     * Polls until the presence of text matches shown; with shown = false it waits for the text to
     * go. It lays out on every poll because views added since the last pass have no size and
     * texts() would skip them. An IllegalStateException while polling is rethrown as an
     * AssertionError listing the texts on screen, for example "'Certamen 1' not in [...]".
     */
    private fun waitFor(activity: Activity, text: String, shown: Boolean = true) = try {
        StandInFixture.idleUntil {
            layout(activity.window.decorView)
            (text in texts(activity.window.decorView)) == shown
        }
    } catch (e: IllegalStateException) {
        throw AssertionError("'$text' ${if (shown) "not" else "still"} in ${texts(activity.window.decorView)}", e)
    }

    /**
     * Measures exactly at the 1080 by 1920 of the test's qualifiers, so every view gets real
     * bounds; without this, getGlobalVisibleRect is false for views never laid out.
     */
    private fun layout(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    /** Texts of the text views on screen under [view], in layout order. */
    private fun texts(view: View): List<String> = when {
        // A view that is hidden or has no on-screen area, such as a row below the 1920 height,
        // contributes nothing, and neither do its children.
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString())
        // Goes depth first in child order, so texts come out in the order the layout nests them.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first TextView, depth first, whose whole text equals text, under the same
     * visibility rule as texts(); null when there is none.
     */
    private fun find(view: View, text: String): View? = when {
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the text [text] (the first view up its parents that takes clicks). */
    private fun click(activity: Activity, text: String) {
        layout(activity.window.decorView)
        val view = find(activity.window.decorView, text) ?: error("'$text' not shown in ${texts(activity.window.decorView)}")
        // Climbs from the text through its parents to the nearest view with a click listener, such
        // as the row around a subject's name; first() throws if no ancestor has one.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The view [id] in the row showing [text]. */
    private fun inRow(activity: Activity, text: String, id: Int): View {
        // Lays out first so that find() sees rows added since the last pass.
        layout(activity.window.decorView)
        val view = find(activity.window.decorView, text) ?: error("'$text' not shown in ${texts(activity.window.decorView)}")
        // Tries each ancestor of the text in turn and returns the first id match inside it, so
        // when several rows hold the same id, the view comes from the text's own row and not from
        // an earlier one.
        return generateSequence(view) { it.parent as? View }.mapNotNull { it.findViewById<View>(id) }.first()
    }

    /**
     * The provider returns the GradeViewModel kept in this activity's ViewModel store, so calls
     * and observers made here reach that stored instance.
     */
    private fun viewModel(activity: FragmentActivity) = ViewModelProviders.of(activity).get(GradeViewModel::class.java)

    /** Bodies the stand-in got for [endpoint]. */
    private fun sent(endpoint: String): List<String> = File(data, ZubronStandIn.LOG_FILE).readLines()
        .filter { it.startsWith("$endpoint\t") }.map { it.substringAfter('\t') }
    //endregion

    @Test
    fun dashboardWidgetShowsASubjectPerCardAndOpensItsGrades() {
        // The host already is the dashboard; the event fills it with the grades widget cards.
        Router.triggerEvent(MooEvent("dashboard.show"), null)
        val dashboard = host.also { waitFor(it, "Cálculo I") }
        val card = texts(dashboard.window.decorView)
        // One card holds the subject's code and a component's weight, title and grade.
        assertTrue(card.toString(), card.containsAll(listOf("NOTAS", "MATE1203", "30%", "Certamen 1", "5.8")))

        click(dashboard, "Cálculo I")
        // The detail is a new activity, started by the dashboard.
        val detail = started(dashboard, "Certamen 1")
        // The "grades/detail" plus tab prefix in sent() keeps detailByStudent lines out, so
        // single() means exactly one detail request, made for the tapped subject.
        assertTrue(sent("grades/detail").single().contains("\"mooSubjectToken\":\"sub-1\""))
        assertTrue(texts(detail.window.decorView).contains("NF = 0.3 C1 + 0.3 C2 + 0.4 T"))
    }

    @Test
    fun subjectWidgetShowsTheSubjectsComponentsAndOpensItsGrades() {
        // The widget is built for this one subject's context.
        val context = MooContext().apply { this["subject"] = SubjectContext("sub-1", "Cálculo I", "MATE1203", "course_blue", "PRESENCIAL") }
        val widget = Router.getWidget(MooEvent("grades.subjectsWidget"), context)!!
        // The widget view replaces the host's whole content, so texts() reads only the widget.
        host.setContentView(widget.getWidgetView(host))
        waitFor(host, "Certamen 1")
        val card = texts(host.window.decorView)
        assertTrue(card.toString(), card.containsAll(listOf("NOTAS", "30%", "Certamen 1", "Ponderación 30%", "5.8")))
        // Exactly one subjectWidget request is sent, and it carries the context's subject token.
        assertTrue(sent("grades/subjectWidget").single().contains("\"mooSubjectToken\":\"sub-1\""))

        click(host, "Certamen 1")
        // Tapping a component starts the detail activity from the host.
        started(host, "NF = 0.3 C1 + 0.3 C2 + 0.4 T")
    }

    @Test
    fun listGroupsTheSubjectsByProgramAndTerm() {
        val list = openList("Cálculo I")
        val shown = texts(list.window.decorView)
        // dropWhile discards whatever precedes the first program header; the rest must match
        // exactly, so only the first subject carries the "Nota parcial" line.
        assertEquals(listOf("Ingeniería Civil", "2027-1", "MATE1203", "Cálculo I", "Nota parcial", "5.4",
            "ISIS1221", "Programación", "3.6", "Opcionales", "2026-2", "ARTE1101", "Historia del Arte", "6.1"),
            shown.dropWhile { it != "Ingeniería Civil" })
    }

    @Test
    fun detailShowsTheActivitiesAndTheirMoreInformation() {
        val detail = openDetail()
        val shown = texts(detail.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Por actividad", "Nota final", "5.4", "Fórmula",
            "NF = 0.3 C1 + 0.3 C2 + 0.4 T", "Certamen 2", "Tareas", "Tarea 1: Límites", "6.5", "Tarea 2: Derivadas",
            "Las notas son provisorias hasta el cierre del semestre.")))
        // Only the activities with more information show its button.
        assertEquals(View.GONE, inRow(detail, "Certamen 2", R.id.more_detail_button).visibility)

        // Certamen 1 has more information, so its button opens the dialog.
        inRow(detail, "Certamen 1", R.id.more_detail_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is looked up by its fragment tag; the cast throws if no dialog holds that
        // tag.
        val dialog = detail.supportFragmentManager.findFragmentByTag("grades_list_detail_more_info") as DialogFragment
        val info = texts(dialog.requireView())
        assertTrue(info.toString(), info.containsAll(listOf("Detalle de la nota", "Sala", "B-201", "Duración", "90 minutos")))
    }

    @Test
    fun anotherSubjectsDetailLeavesTheFooter() {
        val detail = openDetail()
        val footer = "Las notas son provisorias hasta el cierre del semestre."
        // With the footer removed from the fixture, sub-2's answer has none; the test then checks
        // that the footer shown for sub-1 stays.
        backend("detail.json", File(data, "grades/detail.json").readText().replace(footer, ""))
        var other = false
        // The observer flags only the emission whose first element is "sub-2".
        viewModel(detail).observeGradeDetail().observeForever { if (it.first == "sub-2") other = true }
        viewModel(detail).getGradesDetails(true, "sub-2")
        // Waits for sub-2's answer before looking, so the check can't pass merely because nothing
        // has arrived yet.
        StandInFixture.idleUntil { other }
        // Lays out by hand because no waitFor runs here.
        layout(detail.window.decorView)
        assertTrue(texts(detail.window.decorView).contains(footer))
    }

    @Test
    fun detailShowsAnActivityWithoutMoreInformation() {
        // Removes the first ', "moreInformation": []' entry together with its leading comma, so
        // one activity arrives without the field at all rather than with an empty list.
        backend("detail.json", File(data, "grades/detail.json").readText()
            .replaceFirst(Regex(""",\s*"moreInformation": \[\]"""), ""))
        val detail = openDetail()
        assertTrue(texts(detail.window.decorView).contains("Certamen 2"))
    }

    @Test
    fun detailComesBackAfterARotation() {
        openDetail()
        // recreate() destroys and rebuilds the detail activity as a rotation would; the rebuilt
        // activity must show the detail again.
        val detail = opened.recreate().get().also { waitFor(it, "Certamen 1") }
        // The rows of the rebuilt screen still work: the students button opens the list.
        inRow(detail, "Certamen 1", R.id.students_button).performClick()
        waitFor(detail, "Camila Soto")
    }

    @Test
    fun moreInformationComesBackAfterARotation() {
        inRow(openDetail(), "Certamen 1", R.id.more_detail_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is showing when the activity is recreated.
        val detail = opened.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The fragment manager has restored the dialog under the same tag in the new activity.
        val dialog = detail.supportFragmentManager.findFragmentByTag("grades_list_detail_more_info") as DialogFragment
        val info = texts(dialog.requireView())
        assertTrue(info.toString(), info.containsAll(listOf("Detalle de la nota", "Sala", "B-201")))
        // close_layout comes from the core module's resources; tapping it must remove the dialog's
        // fragment.
        dialog.requireView().findViewById<View>(com.melralor.core.R.id.close_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(detail.supportFragmentManager.findFragmentByTag("grades_list_detail_more_info") == null)
    }

    @Test
    fun studentsOfAnActivityOpenAStudentsGrades() {
        val detail = openDetail()
        inRow(detail, "Certamen 1", R.id.students_button).performClick()
        waitFor(detail, "Camila Soto")
        val students = texts(detail.window.decorView)
        assertTrue(students.toString(), students.containsAll(listOf("Certamen 1", "Camila Soto", "c.soto@uniandes.example", "6.2", "Diego Muñoz", "3.4")))
        val asked = sent("grades/studentList").single()
        // The student list request names both the subject and the id of the tapped component.
        assertTrue(asked, asked.contains("\"mooSubjectToken\":\"sub-1\"") && asked.contains("\"componentId\":\"c1\""))

        // Tapping a student opens that student's grades in the same activity.
        click(detail, "Camila Soto")
        waitFor(detail, "Tarea 1: Límites")
        val grades = texts(detail.window.decorView)
        assertTrue(grades.toString(), grades.containsAll(listOf("Camila Soto", "Certamen 1", "6.0", "Tareas", "6.4", "6.8")))
        // The request carries the tapped student's token.
        assertTrue(sent("grades/detailByStudent").single().contains("\"mooUserToken\":\"stu-1\""))
    }

    @Test
    fun aStudentsGradesInAnotherSubjectAreAskedForThatSubject() {
        val detail = openDetail()
        inRow(detail, "Certamen 1", R.id.students_button).performClick()
        waitFor(detail, "Camila Soto")
        click(detail, "Camila Soto")
        waitFor(detail, "6.8")
        // Changing the fixture means a fresh answer shows 4.1 instead of 6.8, so seeing 4.1 below
        // proves the screen was requested again and not reused.
        backend("detailByStudent.json", File(data, "grades/detailByStudent.json").readText().replace("6.8", "4.1"))
        // The three backs leave the student's grades, the student list and the detail, ending on
        // the subject list.
        repeat(3) { detail.onBackPressed() }
        waitFor(detail, "Programación")
        // Opens the other subject; the check below shows that its token is sub-2.
        click(detail, "Programación")
        waitFor(detail, "Certamen 1")
        inRow(detail, "Certamen 1", R.id.students_button).performClick()
        waitFor(detail, "Camila Soto")
        click(detail, "Camila Soto")
        waitFor(detail, "4.1")
        val asked = sent("grades/detailByStudent")
        // There is one detailByStudent request per subject visited.
        assertEquals(2, asked.size)
        // The second request carries the new subject token with the same student.
        assertTrue(asked.last(), asked.last().contains("\"mooSubjectToken\":\"sub-2\"") && asked.last().contains("\"mooUserToken\":\"stu-1\""))
    }

    @Test
    fun publishingSendsTheGradeAndHandsBackTheAnswer() {
        val list = openList("Cálculo I")
        val answers = mutableListOf<PublishGradeAPI.PublishGrade>()
        // Collects every answer; single() below fails if more than one arrives.
        viewModel(list).observeUpdateGradeResult().observeForever { answers.add(it) }
        // The body checked below must carry the first three arguments: subject token, student
        // token and grade value.
        viewModel(list).addOrUpdateGrade("sub-1", "stu-2", "4.5", true)
        StandInFixture.idleUntil { answers.isNotEmpty() }
        assertEquals(PublishGradeAPI.PublishGrade(true, "Nota publicada"), answers.single())
        val body = sent("grades/publish").single()
        assertTrue(body, body.contains("\"mooSubjectToken\":\"sub-1\"") && body.contains("\"mooUserToken\":\"stu-2\"") &&
            body.contains("\"gradeValue\":\"4.5\""))
    }

    @Test
    fun subjectsStudentsComeWithTheirGrade() {
        val list = openList("Cálculo I")
        var students: List<String>? = null
        // Maps each student to "name grade", only for sub-2's emission.
        viewModel(list).observeGradeListByStudent().observeForever { if (it.first == "sub-2") students = it.second.list.map { s -> s.name + " " + s.grade.value } }
        viewModel(list).getGradesListByStudent(false, "sub-2")
        StandInFixture.idleUntil { students != null }
        assertEquals(listOf("Camila Soto 6.2", "Diego Muñoz 3.4"), students)
        assertTrue(sent("grades/listByStudent").single().contains("\"mooSubjectToken\":\"sub-2\""))
    }

    @Test
    fun refreshedDetailDropsChildrenAComponentNoLongerHas() {
        val detail = openDetail()
        waitFor(detail, "Tarea 1: Límites")
        // Points the children of "t" at an id that no component has, so the refresh should drop
        // them.
        backend("detail.json", File(data, "grades/detail.json").readText()
            .replace("\"parentId\": \"t\"", "\"parentId\": \"gone\""))
        // Refreshes the same subject; the screen must lose the child row and not keep the old one.
        viewModel(detail).getGradesDetails(true, "sub-1")
        // With shown = false, the wait lasts until the text is gone.
        waitFor(detail, "Tarea 1: Límites", shown = false)
    }

    @Test
    fun studentsOfAnotherActivityAreAskedAgain() {
        val detail = openDetail()
        inRow(detail, "Certamen 1", R.id.students_button).performClick()
        waitFor(detail, "Camila Soto")
        // The rename proves that the next list comes from a new request.
        backend("studentList.json", File(data, "grades/studentList.json").readText().replace("Camila Soto", "Camila Pérez"))
        // One back returns from the student list to the detail.
        detail.onBackPressed()
        waitFor(detail, "Certamen 2")
        inRow(detail, "Certamen 2", R.id.students_button).performClick()
        waitFor(detail, "Camila Pérez")
        // The last request names the second component, c2.
        assertTrue(sent("grades/studentList").last().contains("\"componentId\":\"c2\""))
    }

    @Test
    fun refreshedStudentsGradesDropWhatAComponentNoLongerHas() {
        val detail = openDetail()
        inRow(detail, "Certamen 1", R.id.students_button).performClick()
        waitFor(detail, "Camila Soto")
        click(detail, "Camila Soto")
        waitFor(detail, "Tarea 1: Límites")
        // Before the refresh, Certamen 1 shows its more-info area.
        assertEquals(View.VISIBLE, inRow(detail, "Certamen 1", R.id.more_detail_layout).visibility)
        // The components swap places: "Tareas" first, and its child goes.
        backend("detailByStudent.json", """{ "componentList": [
            { "id": "t", "partialGrade": { "gradeTitle": "Tareas", "grade": { "value": "6.4", "style": "grade_approved" } }, "moreInformation": [] },
            { "id": "t1", "parentId": "t", "partialGrade": { "gradeTitle": "Tarea 1: Límites", "grade": { "value": "6.8" , "style": "grade_approved"} }, "moreInformation": [] },
            { "id": "c1", "partialGrade": { "gradeTitle": "Certamen 1", "grade": { "value": "6.0", "style": "grade_approved" } }, "moreInformation": [] } ] }""")
        viewModel(detail).getGradesDetailsByStudent(true, "sub-1", "stu-1")
        // indexOf gives -1 for a missing text, so the range test holds only when both texts show
        // and Tareas comes first. With Tareas at 3 and Certamen 1 at 7, 3 is in 0 until 7; with
        // Tareas missing, -1 is not.
        StandInFixture.idleUntil {
            layout(detail.window.decorView)
            texts(detail.window.decorView).let { it.indexOf("Tareas") in 0 until it.indexOf("Certamen 1") }
        }
        // "Tareas" has its child again and no more-info button; "Certamen 1" shows no child.
        assertEquals(View.GONE, inRow(detail, "Tareas", R.id.more_detail_layout).visibility)
        // Counting catches a stale copy of the child left at the old place as well as a missing
        // one.
        assertEquals(1, texts(detail.window.decorView).count { it == "Tarea 1: Límites" })
    }
}
