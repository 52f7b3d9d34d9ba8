package com.melralor.transcript

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.network.StandInFixture
import com.melralor.transcript.module.ui.TranscriptActivity
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The transcript from the side menu's event: summary card and semesters from the stand-in, the full summary.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1920dp")
class TranscriptTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read once; open writes it, or an edited copy, before each event.
     */
    private val data = javaClass.getResource("/backend/transcript/list.json")!!.readText()
    private lateinit var host: MooActivity

    @Before
    fun setUp() {
        StandInFixture.bootModules("""{ "home": "transcript.show" }""")
        // Clears the cached list so each open shows the file written for that test.
        LocalDatasource<MooEntity>("transcript_list").removeAll()
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    private fun open(json: String): Activity {
        // Written before the event so the screen's request gets this test's data.
        StandInFixture.write(StandInFixture.zubronDir, "transcript/list.json", json)
        Router.triggerEvent(MooEvent("transcript.show"), null)
        shadowOf(Looper.getMainLooper()).idle()
        // Builds the activity from the intent the event made the host start.
        val screen = Robolectric.buildActivity(TranscriptActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // open returns only once the course list shows Cálculo I.
        StandInFixture.idleUntil { shown(screen.window.decorView, "Cálculo I") }
        return screen
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun shown(view: View, text: String) = find(view, text)?.isShown == true

    @Test
    fun transcriptShowsSummaryAndSemestersThenTheFullSummary() {
        val screen = open(data)
        val root = screen.window.decorView
        // Each text is waited for in turn, since the summary values may show after the course
        // list.
        for (text in listOf("Promedio 4.12", "96", "4.5")) StandInFixture.idleUntil { shown(root, text) }

        // Ver resumen hides the course list, shows the full summary with Créditos inscritos, and
        // hides its own button.
        find(root, "Ver resumen")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        StandInFixture.idleUntil { !shown(root, "Cálculo I") }
        StandInFixture.idleUntil { shown(root, "Créditos inscritos") }
        assertFalse(shown(root, "Ver resumen"))
    }

    @Test
    fun programWithoutSummaryInfoShowsOnlySemesters() {
        // The lazy pattern runs from summaryInfo to the first "]}" and empties the array; as '.'
        // stops at line breaks, the array must sit on one line.
        val screen = open(data.replace(Regex("\"summaryInfo\": \\[.*?]}"), "\"summaryInfo\": []}"))
        // The average line is absent, while open already waited for the semesters to show.
        assertFalse(shown(screen.window.decorView, "Promedio 4.12"))
    }
}
