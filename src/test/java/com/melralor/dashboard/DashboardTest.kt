/*
 * Builds a configuration in code with a dashboard module and a widgets module whose card template
 * makes a Card. It opens the dashboard through the Router, then reads its widget container and
 * swipe layout. Every Card is recorded in the companion list cards, which is cleared first because
 * it outlives test instances. Refresh is driven by reading the SwipeRefreshLayout's private
 * listener and calling it directly. The test then checks that each card was refreshed once and
 * that the spinner went off.
 */
package com.melralor.dashboard

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SessionManager
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The dashboard shows the widgets of the configuration's "dashboard" list and refreshes them all
 * on pull-to-refresh.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    /**
     * Only the card event yields a widget; since the configuration also lists widgets.none,
     * returning null here is what turns three dashboard entries into two cards.
     */
    class WidgetModule(configuration: ModuleConfiguration) : MooModuleController(configuration) {
        override fun getMooWidget(event: String, context: MooContext?): MooWidget? =
            if (event == "card") getInstanceWidgetController(event, context).getWidget() else null
    }

    class CardController(configuration: TemplateConfiguration) : MooWidgetController(configuration) {
        /**
         * Records each widget it builds, so the test can count them and read their refresh
         * counters.
         */
        override fun getWidget(): MooWidget = Card(this).also { cards.add(it) }
    }

    class Card(controller: MooWidgetController) : MooWidget(controller), HostToWidget {
        var refreshed = 0
        private val view = TextView(RuntimeEnvironment.getApplication())

        override fun getWidgetView(context: Context): View = view

        /**
         * Counts the call and reports DONE to its host; the final assertion expects the spinner
         * off once both cards have done so.
         */
        override fun refresh() {
            refreshed++
            host?.setState(this, State.DONE)
        }
    }

    @Test
    fun showsTheConfiguredWidgetsAndRefreshesThemAll() {
        // The companion list keeps cards from earlier tests in the same class loader unless
        // cleared.
        cards.clear()
        AndroidApplication.isInitializing = false
        ConfigurationManager.appConfig = ConfigurationManager.parseConfiguration("""
            { "app_name": "T", "language": { "default": "es-CL" },
              "modules": {
                "dashboard": { "class": "${DashboardModuleController::class.java.name}",
                               "templates": { "list": { "class": "${DashboardTemplateController::class.java.name}" } } },
                "widgets": { "class": "${WidgetModule::class.java.name}",
                             "templates": { "card": { "class": "${CardController::class.java.name}" } } } },
              "configurations": { "default": { "home": "dashboard.show", "dashboard": ["widgets.card", "widgets.none", "widgets.card"] } } }
        """)
        ConfigurationManager.session = SessionManager().apply { initialize() }
        Router.getOrCreateInstance("widgets")
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(MooActivity::class.java,
            android.content.Intent(app, MooActivity::class.java).putExtra("moduleId", "widgets")).setup()

        // The event starts a new activity, which Robolectric only records; that intent is then
        // used to build the dashboard activity.
        Router.triggerEvent(MooEvent("dashboard.show"), null)
        val dashboard = Robolectric.buildActivity(MooActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val container = dashboard.findViewById<LinearLayout>(R.id.widget_container)
        // Three entries but two cards, and the container holds only their two views.
        assertEquals(2, cards.size)
        assertEquals(2, container.childCount)

        val swipe = dashboard.findViewById<SwipeRefreshLayout>(R.id.dashboard_swipe_refresh_layout)
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private mListener field; the test depends on that field name.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        // Set first so the final assertion shows the refresh turned the spinner off, not that it
        // was never on.
        swipe.isRefreshing = true
        listener.onRefresh()

        assertEquals(listOf(1, 1), cards.map { it.refreshed })
        assertFalse(swipe.isRefreshing)
    }

    companion object {
        val cards = mutableListOf<Card>()
    }
}
