/*
 * Tests the my-classes module under Robolectric in two places. One is its dashboard widget, built
 * directly through the router and read card by card from its adapter; the other is the list
 * activity, opened by the widget or by the module's show event. setUp boots the modules with a
 * lowered "upcomingAt" value, clears the module's cache and restores the list fixture. Tests that
 * need other classes write their own list.json through backend(). Opened activities are built from
 * the intent the host recorded, then polled with idleUntil until a given text shows.
 */
package com.melralor.myclasses

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.network.StandInFixture
import com.melralor.core.utils.UTC_DATE_FORMAT
import com.melralor.core.utils.getDateToString
import com.melralor.myclasses.module.ui.MyClassesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

/**
 * My classes from the app's side: today's classes on the dashboard widget and the week's list from
 * the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1920dp")
class MyClassesTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The dashboard activity that hosts the widget and records the intents it starts.
     */
    private lateinit var host: MooActivity

    @Before
    fun setUp() {
        // The transform lowers the config's "upcomingAt" from 30 to 2; the widget test expects a
        // countdown for a class 1 minute away and none for a class 3 minutes away.
        StandInFixture.bootModules("""{ "home": "dashboard.show", "dashboard": ["myclasses.dashboardWidget"] }""") { it.replace("\"upcomingAt\": \"30\"", "\"upcomingAt\": \"2\"") }
        // Clears cached classes so that the screens get each test's own list.json.
        LocalDatasource<MooEntity>("myclasses").removeAll()
        // Restores the shared fixture, overwriting whatever an earlier widget test wrote.
        backend(javaClass.getResource("/backend/myclasses/list.json")!!.readText())
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    //region Helpers
    private fun backend(json: String) = StandInFixture.write(StandInFixture.zubronDir, "myclasses/list.json", json)

    /** The list activity the last event started, once [text] is on screen. */
    private fun listActivity(text: String): Activity {
        shadowOf(Looper.getMainLooper()).idle()
        // Builds the list from the host's last started intent, using the fixed class rather than
        // the one named in the intent.
        val list = Robolectric.buildActivity(MyClassesActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        StandInFixture.idleUntil { shown(list.window.decorView, text) }
        return list
    }

    /**
     * Unlike shown(), this also finds hidden views, so shown() can tell a collapsed detail from a
     * missing one.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * False both when the text is absent and when its view or an ancestor is hidden.
     */
    private fun shown(view: View, text: String) = find(view, text)?.isShown == true

    private fun click(activity: Activity, text: String) {
        // The text must exist on screen; from it, the nearest ancestor with a click listener gets
        // the click.
        generateSequence(find(activity.window.decorView, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Card [position] of the widget, bound by its adapter. */
    @Suppress("UNCHECKED_CAST")
    private fun card(cards: RecyclerView, position: Int): View {
        val adapter = cards.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.createViewHolder(cards, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    //endregion

    @Test
    fun widgetShowsTodaysClassesByStatusAndOpensOneInTheList() {
        // Every class below but "Mañana" starts on today's (UTC) date: the few minutes around midnight are waited out.
        while (System.currentTimeMillis() % 86_400_000 !in 90_000 until 86_400_000 - 240_000) Thread.sleep(1_000)
        // Offsets are in minutes from now. "Ahora" started 1 minute ago, "Pronto" starts in 1,
        // "Luego" starts in 3, "Terminada" ended 1 minute ago, and "Mañana" is a day ahead. The
        // waited-out margins, 1.5 minutes after midnight and 4 minutes before it, keep the near
        // classes on today's date.
        val now = System.currentTimeMillis()
        fun at(minutes: Long) = Date(now + minutes * 60_000).getDateToString(UTC_DATE_FORMAT)
        fun userClass(name: String, start: Long, end: Long) = """{"startTime":"${at(start)}","endTime":"${at(end)}",
            "subjectContext":{"token":"$name","name":"$name","displayCode":"C-$name","style":"s","modality":"m"},
            "moreDetails":[{"key":"Sala","value":"Sala de $name"}]}"""
        backend("""{"list":[${userClass("Luego", 3, 63)},${userClass("Terminada", -90, -1)},${userClass("Pronto", 1, 61)},
            ${userClass("Mañana", 1440, 1500)},${userClass("Ahora", -1, 59)}]}""")

        val widget = Router.getWidget(MooEvent("myclasses.dashboardWidget"), null)!!
        host.setContentView(widget.getWidgetView(host))
        val cards = host.findViewById<RecyclerView>(R.id.recycler_view)
        StandInFixture.idleUntil { cards.adapter!!.itemCount > 0 }
        val shown = (0 until cards.adapter!!.itemCount).map { card(cards, it) }
        // The ended class and tomorrow's class are left out; the rest appear in start order.
        assertEquals(listOf("Ahora", "Pronto", "Luego"), shown.map { it.text(R.id.subject_title) })
        // The running class reads "En curso" and the next one reads "En 1 min".
        assertEquals(listOf("En curso", "En 1 min"), shown.take(2).map { it.text(R.id.current_subject_status) })
        // The class 3 minutes away shows no status.
        assertEquals(View.GONE, shown[2].findViewById<View>(R.id.current_subject_status).visibility)

        // Tapping the second card opens the list on that class: its details show and the running
        // class's details don't.
        shown[1].performClick()
        val list = listActivity("Sala de Pronto")
        assertFalse(shown(list.window.decorView, "Sala de Ahora"))
    }

    @Test
    fun widgetWithoutClassesTodayOpensTheList() {
        val widget = Router.getWidget(MooEvent("myclasses.dashboardWidget"), null)!!
        host.setContentView(widget.getWidgetView(host))
        val cards = host.findViewById<RecyclerView>(R.id.recycler_view)
        StandInFixture.idleUntil { cards.adapter!!.itemCount > 0 }
        val card = card(cards, 0)
        // With the shared fixture, the first card is the no-more-classes placeholder.
        assertEquals("No tienes más clases hoy", card.text(R.id.title))

        card.performClick()
        // The placeholder still opens the list.
        listActivity("Cálculo I")
    }

    @Test
    fun listShowsTheWeekByDayAndATapExpandsAClass() {
        Router.triggerEvent(MooEvent("myclasses.show"), null)
        val list = listActivity("Cálculo I")
        val days = list.findViewById<RecyclerView>(R.id.myclasses_days)
        // Reads the title of each laid-out day row, in order.
        assertEquals(listOf("Lunes", "Miércoles"), (0 until days.childCount).map { days.getChildAt(it).text(R.id.title) })
        // Class details start out collapsed.
        assertFalse(shown(list.window.decorView, "Ana Rojas"))

        // A first tap on the class expands its details, and the second tap below collapses them.
        click(list, "Cálculo I")
        StandInFixture.idleUntil { shown(list.window.decorView, "Ana Rojas") }
        click(list, "Cálculo I")
        StandInFixture.idleUntil { !shown(list.window.decorView, "Ana Rojas") }
    }

    /**
     * A font scale of 0.85 runs this test with smaller text.
     */
    @Test
    @Config(fontScale = 0.85f)
    fun listRowsKeepTheirHeightAfterATapWithASmallFont() {
        Router.triggerEvent(MooEvent("myclasses.show"), null)
        val list = listActivity("Física I")
        // The row is the nearest ancestor of the class name with id constraint_parent_row; it is
        // looked up again after the tap.
        fun row() = generateSequence(find(list.window.decorView, "Física I")) { it.parent as? View }.first { it.id == R.id.constraint_parent_row }
        val height = row().height

        click(list, "Cálculo I")
        StandInFixture.idleUntil { shown(list.window.decorView, "Ana Rojas") }
        // Expanding another class must not change this row's height.
        assertEquals(height, row().height)
    }
}
