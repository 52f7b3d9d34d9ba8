/*
 * Drives the survey module under Robolectric against JSON answers written into
 * StandInFixture.zubronDir. Each test boots the modules with a dashboard home, clears the survey
 * caches, rewrites the list, questions, sync and result answers from test resources, and builds a
 * MooActivity host. UI tests fire events or click widget cards, build the SurveyActivity the host
 * started, and find views by their exact text. Engine tests go through a SurveyViewModel over the
 * shared SurveyController engine. That engine outlives each test, so tests wait for fresh values
 * and compare request counts with counts taken earlier in the same test.
 */
package com.melralor.survey

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.network.StandInFixture
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.survey.module.SurveyController
import com.melralor.survey.module.android.SurveyActivity
import com.melralor.survey.module.android.SurveyViewModel
import com.melralor.survey.module.data.Answer
import com.melralor.survey.templates.list.android.SurveyListFragment
import java.io.File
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
import org.robolectric.annotation.Config

/**
 * Surveys from the app's side: the dashboard widget, the list with its tabs and search, an answered
 * survey's result, and the engine's question rules, sending and caching against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1920dp")
class SurveyTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The dashboard activity every survey event starts from; surveyActivity reads the next
     * activity it started.
     */
    private lateinit var host: MooActivity

    @Before
    fun setUp() {
        // Makes the dashboard the home and survey.dashboardWidget its only widget, before any
        // Router lookup below.
        StandInFixture.bootModules("""{ "home": "dashboard.show", "dashboard": ["survey.dashboardWidget"] }""")
        // Empties the cached tables so no test starts from a list, questions, answers or survey
        // s3's result stored by an earlier one.
        listOf("list", "questions", "surveys", "result_s3").forEach { LocalDatasource<MooEntity>("survey_$it").removeAll() }
        // Restores every endpoint file from resources, undoing the deletions and edits that other
        // tests make; the !! fails setUp if a resource is missing.
        listOf("list", "questions", "sync", "result").forEach { backend(it, javaClass.getResource("/backend/surveys/$it.json")!!.readText()) }
        // getInstance creates nothing when no controller exists yet; an existing one gets its
        // question list reset, because tests wait for questionList to name a survey.
        Router.getInstance("survey")?.let { (it as SurveyController).surveyEngine.questionList.value = null }
        Router.getOrCreateInstance("dashboard")
        // setup() takes the host through create, start and resume, so events fired later can start
        // activities from it.
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    //region Helpers
    private fun backend(endpoint: String, json: String) = StandInFixture.write(StandInFixture.zubronDir, "surveys/$endpoint.json", json)

    /**
     * Number of requests recorded for an endpoint; tests compare it only with a count taken
     * earlier, never with a fixed number.
     */
    private fun requests(endpoint: String) = StandInFixture.requests(StandInFixture.zubronDir, "surveys/$endpoint")

    /**
     * A new view model on each call, but over the one engine the screens also use, so its LiveData
     * may still hold values from earlier work.
     */
    private fun viewModel() = SurveyViewModel((Router.getOrCreateInstance("survey") as SurveyController).surveyEngine)

    /** The survey activity the last event started, once [text] is on screen. */
    private fun surveyActivity(text: String): FragmentActivity {
        // Runs pending main-thread work so the event's activity start has happened before
        // nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Each read takes the next intent from the host's queue, so call this once per started
        // activity.
        val activity = Robolectric.buildActivity(SurveyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The list fills after setup returns, so this polls until the text is on screen.
        StandInFixture.idleUntil { shown(activity, text) }
        return activity
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given one; the lazy
     * sequence stops at the first subtree that holds a match.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * isShown also needs every ancestor to be visible, so text on a hidden page counts as not
     * shown, and a missing view gives false.
     */
    private fun shown(activity: Activity, text: String) = find(activity.window.decorView, text)?.isShown == true

    private fun click(activity: Activity, text: String) {
        // Walks up from the label to the first view with a click listener, so a label inside a
        // clickable row clicks the row; first throws when the text is missing or no ancestor is
        // clickable.
        generateSequence(find(activity.window.decorView, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The rows of [list], bound by its adapter. */
    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView): List<View> {
        // Rows are created and bound straight through the adapter into detached holders, so rows
        // off screen count too and the list's own layout plays no part.
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }
    }

    /**
     * Every row type must have an R.id.title TextView; a row without one makes this throw.
     */
    private fun titles(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.title).text.toString() }

    /** The view of tab [position] of the survey list. */
    private fun tab(activity: FragmentActivity, position: Int): View {
        // single() fails unless exactly one SurveyListFragment is attached.
        val list = activity.supportFragmentManager.fragments.filterIsInstance<SurveyListFragment>().single()
        // This is the tag FragmentPagerAdapter gives its pages, built from the pager id and the
        // position; a page the pager has not created yet is not found and the !! throws.
        return list.childFragmentManager.findFragmentByTag("android:switcher:${R.id.survey_pager}:$position")!!.requireView()
    }
    //endregion

    @Test
    fun widgetShowsTheOpenSurveysAndOpensOneOrTheList() {
        // The !! fails when no widget answers the survey.dashboardWidget event.
        val widget = Router.getWidget(MooEvent("survey.dashboardWidget"), null)!!
        host.setContentView(widget.getWidgetView(host))
        val cards = host.findViewById<RecyclerView>(R.id.survey_widget_recycler_view)
        StandInFixture.idleUntil { cards.adapter!!.itemCount > 0 }
        // The answered survey and the one closed in 2020 are left out.
        assertEquals(listOf("Autodiagnóstico de salud", "Evaluación docente", "Ver todas las encuestas"), titles(cards))

        // A survey not yet answered has its questions loaded.
        val engine = (Router.getOrCreateInstance("survey") as SurveyController).surveyEngine
        // Clicking an unanswered survey's card makes the engine load its questions; questionList
        // holds the pair of survey id and questions.
        rows(cards)[0].performClick()
        StandInFixture.idleUntil { engine.questionList.value?.first == "s1" }
        assertEquals(listOf("q1", "q2", "q3"), engine.questionList.value!!.second.map { it.id })

        // The third card leads to the full list, so it starts SurveyActivity instead of loading
        // questions.
        rows(cards)[2].performClick()
        surveyActivity("Autodiagnóstico de salud")
    }

    @Test
    fun listSearchesItsTabsAndAnAnsweredSurveyShowsItsCertificate() {
        Router.triggerEvent(MooEvent("survey.show"), null)
        val activity = surveyActivity("Autodiagnóstico de salud")
        // Page 0 of the pager; it holds the two open surveys.
        val available = tab(activity, 0)
        val search = available.findViewById<SearchView>(R.id.survey_search)
        val list = available.findViewById<RecyclerView>(R.id.survey_list)
        assertEquals(listOf("Autodiagnóstico de salud", "Evaluación docente"), titles(list))
        // Matching ignores case: the upper-case query still finds the lower-case title.
        search.setSearchText("SALUD", true)
        assertEquals(listOf("Autodiagnóstico de salud"), titles(list))
        // Under three characters the whole tab shows again.
        search.setSearchText("sa", true)
        assertEquals(2, titles(list).size)

        // Page 1 lists the answered survey; its row shows only once that page is created and
        // loaded.
        activity.findViewById<ViewPager>(R.id.survey_pager).currentItem = 1
        StandInFixture.idleUntil { shown(activity, "Encuesta de bienvenida") }
        click(activity, "Encuesta de bienvenida")
        StandInFixture.idleUntil { shown(activity, "CERT-2026-0042") }
        // Each text is also the assertion message, so a failure names the missing text.
        listOf("Pase sanitario", "Puedes ingresar al campus.", "Certificado", "Válido hasta", "2099-12-31")
            .forEach { assertTrue(it, shown(activity, it)) }

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The permission is granted first, so the click reaches the download.
        click(activity, "Descargar certificado")
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Tries ids 0 to 50 and requires exactly one queued request, whatever id it was given.
        val request = shadowOf((0L..50L).mapNotNull { downloads.getRequest(it) }.single())
        assertTrue(request.uri.toString().endsWith("/certificates/CERT-2026-0042.pdf"))
        assertTrue(request.destination.toString().endsWith("CERT-2026-0042.pdf"))

        click(activity, "Ver todas las encuestas")
        StandInFixture.idleUntil { shown(activity, "Encuesta de bienvenida") }
    }

    @Test
    fun errorsOfEachOperationReachTheirStreams() {
        val vm = viewModel()
        // Loads the list once so survey s1 can still be looked up after the files are deleted.
        vm.getSurveyList(false)
        StandInFixture.idleUntil { vm.getSurvey("s1") != null }
        // With every endpoint file gone, each call below must end in an error on its own stream.
        listOf("list", "questions", "sync", "result").forEach { File(StandInFixture.zubronDir, "surveys/$it.json").delete() }
        vm.getSurveyList(true)
        StandInFixture.idleUntil { vm.surveyListError().value != null }
        // The general ("covid") stream gets the same failure.
        assertEquals(vm.surveyListError().value, vm.covidSurveyListError().value)
        // getSurvey still answers from the list loaded before the deletion; the error pair names
        // the survey that failed.
        vm.getQuestionList(vm.getSurvey("s1")!!)
        StandInFixture.idleUntil { vm.surveyQuestionsError().value?.first == "s1" }
        // An empty answer list passes the check, so submitSurvey returns true and the error comes
        // from the send.
        assertTrue(vm.submitSurvey("s1", emptyList()))
        StandInFixture.idleUntil { vm.submitSurveyError().value != null }
        vm.getResult("s3", true)
        StandInFixture.idleUntil { vm.surveyResultError().value != null }
    }

    @Test
    fun answersDecideWhichQuestionsShowAndWhenTheSurveyIsSent() {
        val vm = viewModel()
        vm.getSurveyList(false)
        StandInFixture.idleUntil { vm.getSurvey("s1") != null }
        vm.getQuestionList(vm.getSurvey("s1")!!)
        StandInFixture.idleUntil { vm.surveyQuestions().value?.first == "s1" }
        val questions = vm.surveyQuestions().value!!.second
        // Destructuring needs at least three questions and takes the first three.
        val (q1, q2, q3) = questions

        // "no": the symptoms question stays hidden, so its mandatory answer is not needed.
        q1.answer = Answer("o2")
        // Visibility changes only when syncQuestions recomputes it from the current answers.
        assertTrue(vm.syncQuestions("s1", questions))
        assertEquals(listOf(true, false, false), questions.map { it.isVisible })
        // Only visible mandatory questions count, so the hidden one does not block readiness.
        assertTrue(vm.submitReady("s1", questions))

        // "si": it shows and must be answered before anything is sent.
        q1.answer = Answer("o1")
        vm.syncQuestions("s1", questions)
        assertTrue(q2.isVisible)
        // Sync count before the refused submit, so that the check below sees exactly one new
        // request.
        val sync = requests("sync")
        // Refused while visible q2 has no answer.
        assertFalse(vm.submitSurvey("s1", questions))

        // "!= tos": shown for fever alone, hidden once cough is also chosen.
        q2.answer = Answer(listOf("o3"))
        vm.syncQuestions("s1", questions)
        assertTrue(q3.isVisible)
        q2.answer = Answer(listOf("o3", "o4"))
        vm.syncQuestions("s1", questions)
        assertFalse(q3.isVisible)

        // q3 is hidden again, so every visible mandatory question is now answered.
        assertTrue(vm.submitSurvey("s1", questions))
        StandInFixture.idleUntil { requests("sync") == sync + 1 }
        // Each log line is the endpoint, a tab, then the body; the last sync line is this submit.
        val sent = File(StandInFixture.zubronDir, "requests.log").readLines().last { it.startsWith("surveys/sync\t") }
        // Single-choice answers go as a string and multiple-choice answers as an array.
        assertTrue(sent, "\"surveyId\":\"s1\"" in sent && "\"answer\":[\"o3\",\"o4\"]" in sent && "\"answer\":\"o1\"" in sent)
    }

    @Test
    fun storedAnswersWinUntilTheSurveyIsPublishedAgain() {
        val vm = viewModel()
        // Baseline count of questions requests, taken before this test's loads.
        val asked = requests("questions")
        // the engine outlives a test: wait for the list this test loads, not one of an earlier test
        val earlier = vm.surveyList().value
        vm.getSurveyList(false)
        StandInFixture.idleUntil { vm.surveyList().value.let { it != null && it !== earlier } }
        vm.getQuestionList(vm.getSurvey("s2")!!)
        StandInFixture.idleUntil { vm.surveyQuestions().value?.first == "s2" }
        val questions = vm.surveyQuestions().value!!.second
        questions[0].answer = Answer("o2")
        // Syncing stores s2's answer locally.
        vm.syncQuestions("s2", questions)

        // Loaded again: the stored answer, without asking the backend.
        vm.getQuestionList(vm.getSurvey("s2")!!)
        // The second load comes from storage, so the stored answer comes back and only the first
        // load reached the backend.
        assertEquals("o2", vm.surveyQuestions().value!!.second[0].answer?.answer)
        assertEquals(asked + 1, requests("questions"))

        // A new publication of the survey drops the stored answers: a reload gets the backend's questions.
        backend("list", javaClass.getResource("/backend/surveys/list.json")!!.readText()
            .replace("\"publishedOn\":\"2026-03-02T12:00:00.000Z\"", "\"publishedOn\":\"2026-04-02T12:00:00.000Z\""))
        vm.getSurveyList(true)
        // Reloading the list with the new publication clears surveyQuestions; the test waits for
        // that before loading again.
        StandInFixture.idleUntil { vm.surveyQuestions().value == null }
        (Router.getOrCreateInstance("survey") as SurveyController).surveyEngine.getQuestionList(vm.getSurvey("s2")!!, true)
        // With the stored answers dropped, this load reaches the backend, raising the count to
        // asked + 2.
        StandInFixture.idleUntil { requests("questions") == asked + 2 && vm.surveyQuestions().value != null }
        assertNull(vm.surveyQuestions().value!!.second[0].answer)
    }
}
