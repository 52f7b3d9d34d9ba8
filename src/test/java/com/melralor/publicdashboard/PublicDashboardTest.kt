/*
 * Tests the public dashboard screen built from publicdashboard/list.json: banners and widgets, the
 * access button that leads to the dashboard module, refreshes that put other item kinds at the
 * same positions, and removal of a widget. setUp boots with publicdashboard.show as home and the
 * myclasses widget on the dashboard, clears the stored list and writes the list and myclasses
 * responses. open() fires the show event and builds PublicDashActivity from the Intent the host
 * started. Each test waits on the adapter's item count and then checks view holder classes by
 * position.
 */
package com.melralor.publicdashboard

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.network.StandInFixture
import com.melralor.publicdashboard.module.android.PublicDashActivity
import com.melralor.publicdashboard.module.data.Type
import com.melralor.publicdashboard.templates.list.android.ListAdapter
import com.melralor.publicdashboard.templates.list.android.ListFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Collections

/**
 * The public dashboard from the app's side: banners and widgets from the stand-in, and the access button.
 */
@RunWith(RobolectricTestRunner::class)
class PublicDashboardTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: MooActivity

    @Before
    fun setUp() {
        StandInFixture.bootModules("""{ "home": "publicdashboard.show", "dashboard": ["myclasses.dashboardWidget"] }""")
        LocalDatasource<MooEntity>("publicdashboard_list").removeAll()
        for (name in listOf("publicdashboard/list.json", "myclasses/list.json")) {
            StandInFixture.write(StandInFixture.zubronDir, name, javaClass.getResource("/backend/$name")!!.readText())
        }
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    private fun open(): PublicDashActivity {
        Router.triggerEvent(MooEvent("publicdashboard.show"), null)
        // The main looper must run so that the event starts the activity before
        // nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle()
        return Robolectric.buildActivity(PublicDashActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun listShowsBannerAndWidgetThenAccessOpensTheDashboard() {
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.publicdash_list)
        StandInFixture.idleUntil { list.adapter!!.itemCount > 0 }
        // banner, widget, footer
        assertEquals(3, list.adapter!!.itemCount)
        // The holder classes show that position 0 is drawn as a banner and position 1 as a widget.
        assertEquals(ListAdapter.ImageViewHolder::class.java, list.findViewHolderForAdapterPosition(0)!!.javaClass)
        assertEquals(ListAdapter.WidgetViewHolder::class.java, list.findViewHolderForAdapterPosition(1)!!.javaClass)

        screen.findViewById<android.view.View>(R.id.access_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The access button must start an activity whose "moduleId" extra is "dashboard".
        assertEquals("dashboard", shadowOf(screen).nextStartedActivity.getStringExtra("moduleId"))
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    fun refreshWithAnotherListShowsItsItemsAndNothingThrows() {
        val thrown = Collections.synchronizedList(mutableListOf<Throwable>())
        // Records exceptions that reach any thread uncaught, so a crash in background work fails
        // the final assertion instead of passing unnoticed.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown.add(e) }
        val dir = StandInFixture.zubronDir
        val banner = """{"type":"IMAGE","imageUrl":"http://127.0.0.1:1/banner.png"}"""
        StandInFixture.write(dir, "announcements/list.json", javaClass.getResource("/backend/announcements/list.json")!!.readText())
        StandInFixture.write(dir, "publicdashboard/list.json", """{"list":[$banner,$banner,
            {"type":"WIDGET","widget":"announcement.dashboardWidget"},{"type":"WIDGET","widget":"myclasses.dashboardWidget"}]}""")
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.publicdash_list)
        // Two banners, two widgets and the footer make five items.
        StandInFixture.idleUntil { list.adapter!!.itemCount == 5 }
        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.publicdash_refresh)
        // Reads SwipeRefreshLayout's private mListener by reflection so the test can call the
        // screen's refresh listener directly, without a pull gesture.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener

        // other kinds at the same positions: a widget where a banner was, the footer where a widget was
        StandInFixture.write(dir, "publicdashboard/list.json", """{"list":[{"type":"WIDGET","widget":"myclasses.dashboardWidget"},$banner]}""")
        refresh.onRefresh()
        val kinds = listOf(ListAdapter.WidgetViewHolder::class.java, ListAdapter.ImageViewHolder::class.java, ListAdapter.FooterViewHolder::class.java)
        // A position not yet laid out reads as null and keeps the wait going until widget, banner
        // and footer holders sit at 0, 1 and 2.
        StandInFixture.idleUntil { list.adapter!!.itemCount == 3 && (0..2).map { list.findViewHolderForAdapterPosition(it)?.javaClass } == kinds }

        // a further refresh reloads the list and refreshes the widget shown
        val shown = list.adapter
        refresh.onRefresh()
        // The identity check requires a new adapter instance, which shows the list was rebuilt
        // rather than left as it was.
        StandInFixture.idleUntil { list.adapter !== shown && (0..2).map { list.findViewHolderForAdapterPosition(it)?.javaClass } == kinds }
        assertEquals(emptyList<Throwable>(), thrown.toList())
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    fun removingAWidgetKeepsTheFooterLast() {
        val banner = """{"type":"IMAGE","imageUrl":"http://127.0.0.1:1/banner.png"}"""
        StandInFixture.write(StandInFixture.zubronDir, "announcements/list.json", javaClass.getResource("/backend/announcements/list.json")!!.readText())
        StandInFixture.write(StandInFixture.zubronDir, "publicdashboard/list.json", """{"list":[$banner,$banner,
            {"type":"WIDGET","widget":"announcement.dashboardWidget"},{"type":"WIDGET","widget":"myclasses.dashboardWidget"}]}""")
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.publicdash_list)
        // The safe call lets the wait poll before any adapter is attached; the footer must sit
        // last, at position 4.
        StandInFixture.idleUntil { list.adapter?.itemCount == 5 && list.findViewHolderForAdapterPosition(4) is ListAdapter.FooterViewHolder }

        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<ListFragment>().single()
        // Removes the widget of the first WIDGET item in the adapter's list through the fragment.
        fragment.removeMe((list.adapter as ListAdapter).list.first { it.type == Type.WIDGET }.widget!!)
        // Waiting for no pending layout makes the holders at each position reflect the removal
        // before they are read.
        StandInFixture.idleUntil { list.adapter!!.itemCount == 4 && !list.isLayoutRequested }
        // With four items left, the footer must now be at the last position, 3.
        assertEquals(ListAdapter.FooterViewHolder::class.java, list.findViewHolderForAdapterPosition(3)!!.javaClass)
    }
}
