package com.melralor.publicdashboard

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.network.StandInFixture
import com.melralor.publicdashboard.module.android.PublicDashActivity
import com.melralor.publicdashboard.templates.list.android.ListAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

    @Test
    fun listShowsBannerAndWidgetThenAccessOpensTheDashboard() {
        Router.triggerEvent(MooEvent("publicdashboard.show"), null)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = Robolectric.buildActivity(PublicDashActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.publicdash_list)
        StandInFixture.idleUntil { list.adapter!!.itemCount > 0 }
        // banner, widget, footer
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(ListAdapter.ImageViewHolder::class.java, list.findViewHolderForAdapterPosition(0)!!.javaClass)
        assertEquals(ListAdapter.WidgetViewHolder::class.java, list.findViewHolderForAdapterPosition(1)!!.javaClass)

        screen.findViewById<android.view.View>(R.id.access_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("dashboard", shadowOf(screen).nextStartedActivity.getStringExtra("moduleId"))
    }
}
