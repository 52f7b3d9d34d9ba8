/*
 * Runs the academic calendar module under Robolectric, starting from a host activity opened for
 * the dashboard module, with backend responses read from files that each test can rewrite. Each
 * test triggers a router event or builds the dashboard widget, then drives the screens as a user
 * would. It finds views by their visible text, clicks the nearest clickable ancestor, and idles
 * the main looper until an expected text appears. setUp must clear the local caches and write the
 * response before anything fetches.
 */
package com.melralor.academiccalendar

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melralor.academiccalendar.module.data.AcademicCalendarContext
import com.melralor.academiccalendar.module.data.AcademicListDataMapper
import com.melralor.academiccalendar.module.data.ListApi
import com.melralor.academiccalendar.module.ui.AcademicCalendarActivity
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooLanguageHelper
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.AppConfiguration
import com.melralor.core.network.StandInFixture
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.utils.getLocale
import kotlinx.serialization.json.Json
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
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The academic calendar's jobs from the app's side: the list from the stand-in backend, search and
 * filter, the detail (from a row and from a context), the landscape month grid and the dashboard
 * widget.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1080dp-h1920dp")
class AcademicCalendarTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: MooActivity

    @Before
    fun setUp() {
        // Boots the modules from a configuration whose home is dashboard.show and whose dashboard
        // holds the academiccalendar widget.
        StandInFixture.bootModules("""{ "home": "dashboard.show", "dashboard": ["academiccalendar.dashboardWidget"] }""")
        // Clears the three cache collections, so a response cached by an earlier test is not
        // served in place of the file written next.
        listOf("academiccalendar", "academiccalendarWidget", "academiccalendar_").forEach { LocalDatasource<MooEntity>(it).removeAll() }
        // Every test starts from the list.json resource; tests that need other data overwrite it
        // with backend before anything fetches.
        backend(javaClass.getResource("/backend/academiccalendar/list.json")!!.readText())
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    //region Helpers
    private fun backend(json: String) = StandInFixture.write(StandInFixture.zubronDir, "academiccalendar/list.json", json)

    /** Runs [event] and returns the calendar activity it starts, once [shown] is on screen. */
    private fun open(event: String, context: MooContext? = null, shown: String): Activity {
        // The router only requests the activity; idling lets that request run, so the intent is
        // recorded on the host.
        Router.triggerEvent(MooEvent(event), context)
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric does not launch started activities, so the test builds one from the host's
        // next started intent and takes it through setup.
        val activity = Robolectric.buildActivity(AcademicCalendarActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        waitFor(activity, shown)
        return activity
    }

    /** Runs the looper until [text] is on screen in [activity]. */
    private fun waitFor(activity: Activity, text: String) = try {
        // An IllegalStateException from idleUntil becomes an AssertionError that lists the texts
        // on screen, so a failure shows what was there instead.
        StandInFixture.idleUntil { text in texts(activity.window.decorView) }
    } catch (e: IllegalStateException) {
        throw AssertionError("'$text' not shown in ${texts(activity.window.decorView)}")
    }

    /** Measures and lays out [root] (a popup's content) at 1920 x 1080. */
    private fun layout(root: View) {
        // EXACTLY specs force the root to 1920 by 1080, whatever its own layout parameters ask
        // for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    /** Texts of the text views on screen under [view], in layout order. */
    private fun texts(view: View): List<String> = when {
        // Hidden views and views with no visible rectangle, such as an off-screen pager page, add
        // nothing, so assertions see only what is visible.
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The text view on screen reading [text] under [view]. */
    private fun find(view: View, text: String): View? = when {
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> null
        view is TextView && view.text.toString() == text -> view
        // Returns the first match in depth-first child order, considering only visible views.
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun click(activity: Activity, text: String) {
        val view = find(activity.window.decorView, text) ?: error("'$text' not shown in ${texts(activity.window.decorView)}")
        // The matching text view often has no listener itself, so this walks up to the first view
        // or ancestor that has one; first throws if none does.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Turns a yyyy-MM-dd date into its month header in the app's locale; 2027-03-01, for example,
     * becomes that locale's name for March followed by 2027.
     */
    private fun month(date: String) = SimpleDateFormat("MMMM yyyy", getLocale(app)).format(SimpleDateFormat("yyyy-MM-dd").parse(date)!!)
    //endregion

    @Test
    fun listShowsEachCalendarInATabAndOpensAnEvent() {
        val list = open("academiccalendar.show", shown = "Pregrado")
        val root = list.window.decorView
        // Both tab titles end in that suffix, and comparing the order checks that the first
        // calendar is the first tab.
        assertEquals(listOf("Pregrado", "Postgrado"), texts(root).filter { it.endsWith("grado") })
        assertTrue(texts(root).containsAll(listOf(month("2027-03-01"), month("2027-04-01"))))

        click(list, month("2027-03-01"))
        waitFor(list, "Inicio de clases")
        waitFor(list, "Plazo de retiro de asignaturas")

        click(list, "Postgrado")
        // Lets the page animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // Runs the pager's scroll forward by hand so the second page sits in view before its texts
        // are read.
        list.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).apply { computeScroll(); computeScroll() }
        waitFor(list, month("2027-04-01"))
        // The first page is off screen now, so texts no longer returns its month.
        assertTrue(month("2027-03-01") !in texts(root))
        click(list, month("2027-04-01"))
        waitFor(list, "Entrega de proyectos de tesis")

        click(list, "Entrega de proyectos de tesis")
        waitFor(list, "Plazos")
        // The options button opens a popup; its add-to-calendar entry starts an insert intent,
        // which is read back from the list activity.
        list.findViewById<View>(R.id.options).performClick()
        shadowOf(app).latestPopupWindow.contentView
            .findViewById<View>(R.id.academic_calender_addtocalender).performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals("vnd.android.cursor.item/event", intent.type)
        assertEquals("Entrega de proyectos de tesis", intent.getStringExtra(android.provider.CalendarContract.Events.TITLE))
        assertNull(intent.getStringExtra(android.provider.CalendarContract.Events.RRULE))
        // The default passed is true, so this assertion holds only when the extra is present and
        // false.
        assertFalse(intent.getBooleanExtra(android.provider.CalendarContract.EXTRA_EVENT_ALL_DAY, true))
    }

    @Test
    fun searchesAndFiltersTheTab() {
        val list = open("academiccalendar.show", shown = "Pregrado")
        val search = list.findViewById<SearchView>(R.id.search_academic_calendar)
        // The search runs over events without a category too ("Ceremonia de bienvenida").
        search.setSearchText("certámenes", true)
        waitFor(list, "Semana de certámenes")
        // Only months with a match remain: the single header ending in 2027 is April's.
        assertEquals(listOf(month("2027-04-01")), texts(list.window.decorView).filter { it.endsWith("2027") })

        search.setSearchText("", true)
        // The filter screen lists categories; choosing Plazos and applying leaves only that
        // category's events.
        list.findViewById<View>(R.id.filter_button).performClick()
        waitFor(list, "Plazos")
        click(list, "Plazos")
        click(list, "Aplicar")
        click(list, month("2027-03-01"))
        waitFor(list, "Plazo de retiro de asignaturas")
        val shown = texts(list.window.decorView)
        assertTrue("Inicio de clases" !in shown && month("2027-04-01") !in shown)
        // Drawables loaded from one resource share a constantState, so equality shows the button
        // now uses the filter color icon.
        assertEquals(list.getDrawable(R.drawable.academiccalendar_filtercoloricon)!!.constantState,
            list.findViewById<android.widget.ImageView>(R.id.filter_button).drawable.constantState)
    }

    @Test
    fun detailFromAContextFetchesTheEventByItsToken() {
        // The context carries only an event token, under the module's key.
        val context = MooContext().apply { this["academiccalendar"] = AcademicCalendarContext("ev-1") }
        val detail = open("academiccalendar.showDetail", context, shown = "Inicio de clases")
        val shown = texts(detail.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Comienzan las clases del primer semestre.", "Académico")))
        // The token must have been sent: some logged request line starts with the list path and
        // contains the academicEventToken field set to ev-1.
        assertTrue(java.io.File(StandInFixture.zubronDir, "requests.log").readLines()
            .any { it.startsWith("academiccalendar/list") && "\"academicEventToken\":\"ev-1\"" in it })
    }

    /**
     * The method's landscape qualifiers replace the class's portrait ones for this test only.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    fun landscapeMonthShowsMarkersAndTheTappedDaysEvents() {
        val list = open("academiccalendar.show", shown = month("2027-03-01"))
        // The text 8 is the day number, and its parent is that day's cell, which holds the event1
        // and event2 markers.
        val day8 = find(list.window.decorView, "8")!!.parent as View
        assertEquals(View.VISIBLE, day8.findViewById<View>(R.id.event1_cardview).visibility)
        assertEquals(View.GONE, day8.findViewById<View>(R.id.event2_cardview).visibility)

        // Tapping the day opens a popup with that day's events, grouped by category.
        day8.performClick()
        val popup = shadowOf(app).latestPopupWindow.contentView
        repeat(2) { layout(popup) } // the category list, then its events
        assertEquals("Inicio de clases", popup.findViewById<TextView>(R.id.event).text.toString())
    }

    @Test
    fun widgetShowsThisWeekAndTodaysEventsPerCalendar() {
        // Today's date in the default time zone, used to build events that fall today.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // Four events today, starting at 12:01 to 12:04 UTC.
        val events = (1..4).joinToString(",") {
            """{"eventId":"t$it","eventTitle":"Hoy $it","eventStartDate":"${today}T12:0$it:00.000Z","eventEndDate":"${today}T13:00:00.000Z",
                "category":{"categoryId":"c","categoryName":"C","colorCode":"#43A047"}}"""
        }
        // Two calendars, the second with no events, so the second card must show the no-events
        // message.
        backend("""{"academicCalendarList":[{"title":"Pregrado","id":"u","eventList":[$events]},{"title":"Postgrado","id":"g","eventList":[]}]}""")
        val widget = Router.getWidget(MooEvent("academiccalendar.dashboardWidget"), null)!!
        host.setContentView(widget.getWidgetView(host))
        waitFor(host, "Hoy 1")

        val cards = host.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        val first = cards.getChildAt(0)
        // The first card's inner list has 7 entries, one per day of the week.
        assertEquals(7, first.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        // With 4 events the card lists the first 2 and then a count of the remaining 4 - 2 = 2.
        assertEquals(listOf("Hoy 1", "Hoy 2", "2 más"), listOf(R.id.message1, R.id.message2, R.id.message3)
            .map { first.findViewById<TextView>(it).text.toString() })
        // Brings the second card on screen so its text passes the visibility filter.
        cards.scrollToPosition(1)
        waitFor(host, "No hay eventos para hoy.")

        click(host, "Postgrado")
        val list = Robolectric.buildActivity(AcademicCalendarActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitFor(list, "Postgrado")
        // Clicking a calendar's card opens the calendar activity on that calendar's page, and
        // Postgrado is index 1.
        assertEquals(1, list.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem)
    }

    @Test
    fun widgetShowsItsCardsWithALanguageWithoutRegion() {
        // Adds a language section whose default is es, a language with no region, then reloads the
        // language settings before the widget is built.
        ConfigurationManager.appConfig = AppConfiguration(ConfigurationManager.appConfig.map + ("language" to mapOf("default" to "es")))
        MooLanguageHelper.initConfig()
        val widget = Router.getWidget(MooEvent("academiccalendar.dashboardWidget"), null)!!
        host.setContentView(widget.getWidgetView(host))
        waitFor(host, "Pregrado")
    }

    @Test
    fun multiDayEventIsListedOnItsLastDay() {
        // ignoreUnknownKeys lets the fixture decode even if it has fields the contract lacks.
        val json = Json { ignoreUnknownKeys = true }
        val data = AcademicListDataMapper().mapFrom(json.decodeFromString(ListApi.DataListZ.serializer(),
            javaClass.getResource("/backend/academiccalendar/list.json")!!.readText()))
        // "Semana de certámenes" runs from 10:00 on the 26th to 09:00 on the 27th.
        val days = data.plotingMatrix!!.calendarType[0].list
            .filter { day -> day.eventList.any { it.eventId == "ev-3" } }.map { it.date.take(10) }
        // take(10) keeps the yyyy-MM-dd part; an event that runs past midnight must appear on both
        // its start day and its end day.
        assertEquals(listOf("2027-04-26", "2027-04-27"), days)
    }
}
