/*
 * Tests the notifications popup and its view model against backend responses written as JSON
 * files, checking both the rows shown and the request log that the backend appends to. setUp boots
 * the modules with "notifications" in the menu and delete permission, clears the stored
 * notifications, writes one response per endpoint and records the log's current length. Because of
 * that recorded length, each test sees only the requests it sent itself. Tests open the popup
 * through the "notifications.show" event, lay it out by hand to read its rows, then drive swipes,
 * clicks or view-model calls. closePopup dismisses the latest popup after each test.
 */
package com.melralor.notifications

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.network.StandInFixture
import com.melralor.notifications.module.ModuleController
import com.melralor.notifications.module.android.NotificationViewModel
import com.melralor.notifications.module.data.CategoryRequest
import org.junit.After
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
import java.io.File
import java.time.Duration

/**
 * The notification list popup and the notification operations, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: MooActivity
    /**
     * Number of request-log lines present before this test ran; sent() drops that many so requests
     * from earlier tests never match.
     */
    private var logStart = 0

    @Before
    fun setUp() {
        StandInFixture.bootModules("""{ "home": "dashboard.show", "menu": ["notifications"], "permissions": { "notifications": { "delete": true } } }""")
        LocalDatasource<MooEntity>("notifications_notifications").removeAll()
        listOf("list", "seen", "read", "delete", "categories/update").forEach {
            backend(it, javaClass.getResource("/backend/notifications/$it.json")!!.readText())
        }
        logStart = log().size
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    @After
    fun closePopup() {
        shadowOf(app).latestPopupWindow?.dismiss()
    }

    //region Helpers
    private fun backend(endpoint: String, json: String) =
        StandInFixture.write(StandInFixture.zubronDir, "notifications/$endpoint.json", json)

    /** Requests this test sent to [endpoint], by their bodies. */
    private fun sent(endpoint: String) = log().drop(logStart).filter { it.startsWith("$endpoint\t") }

    /**
     * A missing log file reads as an empty list, so a test that has sent nothing yet sees no
     * requests instead of an exception.
     */
    private fun log() = File(StandInFixture.zubronDir, "requests.log").takeIf { it.exists() }?.readLines().orEmpty()

    /** Opens the popup as the side menu does and returns its view once its rows are shown. */
    private fun openPopup(): View {
        Router.triggerEvent(MooEvent("notifications.show"), null)
        val root = shadowOf(app).latestPopupWindow.contentView
        // Waits for both the rendered rows and the repository's stored list, so helpers that read
        // either one afterwards see loaded data.
        StandInFixture.idleUntil { rows(root).isNotEmpty() && repository().getLocalNotifications() != null }
        return root
    }

    private fun repository() = (Router.getInstance("notifications") as ModuleController).repository

    /** Lays out the popup's view and returns the titles of its rows. */
    private fun rows(root: View): List<String> {
        // Measuring and laying out the root at a fixed 1080 by 1920 size attaches the visible
        // rows, so childCount reflects what the list shows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        val list = root.findViewById<RecyclerView>(R.id.notifications_list)
        // Only attached children are read, so rows that fall outside the laid-out height are not
        // returned.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.notification_title).text.toString() }
    }

    private fun row(root: View, title: String): View {
        val list = root.findViewById<RecyclerView>(R.id.notifications_list)
        // Throws NoSuchElementException when no attached row carries that title.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.notification_title).text.toString() == title }
    }

    private fun viewModel() = ViewModelProviders.of(host).get(NotificationViewModel::class.java)

    /** Swipes the row [title] to the left, as a finger does, and lets its animation end. */
    private fun swipe(root: View, title: String) {
        val list = root.findViewById<RecyclerView>(R.id.notifications_list)
        val row = row(root, title)
        // Every event of the gesture shares one down time, and each touch advances the event time
        // by 16 ms.
        val down = SystemClock.uptimeMillis()
        var time = down
        fun touch(action: Int, x: Float) {
            // x is a fraction of the list width and y is the row's vertical centre, so the whole
            // gesture stays on that row.
            list.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x * list.width, row.top + row.height / 2f, 0))
            time += 16
        }
        // The finger goes down at 0.9 of the width, moves left ten times by 0.08 down to 0.1, and
        // lifts at 0.1: a leftward drag of 0.8 of the width.
        touch(MotionEvent.ACTION_DOWN, 0.9f)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, 0.9f - it * 0.08f) }
        touch(MotionEvent.ACTION_UP, 0.1f)
        // Two seconds of virtual time on the main looper let the swipe animation and the work it
        // triggers finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }
    //endregion

    @Test
    fun popupShowsTheRowsMarksTheNewestSeenAndThoseWithoutLinkRead() {
        val root = openPopup()
        assertEquals(listOf("Tu clase de Cálculo I cambió de sala", "Nuevo aviso de la facultad", "Bienvenido al semestre"), rows(root))
        assertEquals("Notificaciones", root.findViewById<TextView>(R.id.notifications_header).text.toString())
        // The seen and read requests go out after the rows appear, so the test waits for both
        // before checking that each was sent exactly once.
        StandInFixture.idleUntil { sent("notifications/seen").isNotEmpty() && sent("notifications/read").isNotEmpty() }
        assertTrue(sent("notifications/seen").single().contains("\"date\":\"2027-03-08T10:00:00.000Z\""))
        assertTrue(sent("notifications/read").single().contains("\"notificationId\":\"n-1\""))
        // The wait lasts until one row's unread marker turns invisible, which happens only after
        // the read result is applied; the other row's marker must stay visible.
        StandInFixture.idleUntil { rows(root).isNotEmpty() && row(root, "Bienvenido al semestre").findViewById<View>(R.id.notification_unread).visibility == View.INVISIBLE }
        assertEquals(View.VISIBLE, row(root, "Nuevo aviso de la facultad").findViewById<View>(R.id.notification_unread).visibility)
    }

    @Test
    fun openingARowFollowsItsLinkMarksItReadAndCloses() {
        val root = openPopup()
        row(root, "Tu clase de Cálculo I cambió de sala").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The click must both dismiss the popup and start the activity that the row points to.
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
        assertEquals("com.melralor.myclasses.module.ui.MyClassesActivity", shadowOf(host).nextStartedActivity.component!!.className)
        StandInFixture.idleUntil { sent("notifications/read").any { it.contains("\"notificationId\":\"n-3\"") } }
    }

    @Test
    fun swipingARowAwayAndCleanAllReachTheBackendAndReload() {
        val root = openPopup()
        // Counts the list loads so far, so the reload after the swipe shows up as a larger count.
        val loads = sent("notifications/list").size
        // Drops every line of the list response that mentions "n-2", so the reload after the swipe
        // serves a list without that notification.
        backend("list", javaClass.getResource("/backend/notifications/list.json")!!.readText().lines().filterNot { "n-2" in it }.joinToString("\n"))
        swipe(root, "Nuevo aviso de la facultad")
        // the reload has landed once the stored list is the backend's new one
        StandInFixture.idleUntil { repository().getLocalNotifications()!!.list.none { it.notificationId == "n-2" } }
        assertTrue(sent("notifications/delete").single().contains("\"notificationId\":\"n-2\""))
        assertTrue(sent("notifications/list").size > loads)
        assertEquals(listOf("Tu clase de Cálculo I cambió de sala", "Bienvenido al semestre"), rows(root))

        // Writing an empty list before clean-all makes the following reload show the empty state.
        backend("list", """{"list":[]}""")
        (root.findViewById<View>(R.id.cleanAllTxt)).performClick()
        // Requires a list load beyond loads + 1, because the swipe's reload already accounts for
        // one.
        StandInFixture.idleUntil { root.findViewById<View>(R.id.notifications_list_empty).visibility == View.VISIBLE && sent("notifications/list").size > loads + 1 }
        assertTrue(sent("notifications/delete").last().contains("\"all\":true"))
        assertEquals("No tienes notificaciones.", root.findViewById<TextView>(R.id.notifications_empty_text).text.toString())
    }

    @Test
    fun markingAListReadMarksEachOne() {
        openPopup()
        viewModel().markAsRead(listOf("n-2", "n-3"))
        // Two ids passed to markAsRead must give read requests that name each id; the wait lasts
        // until both appear.
        StandInFixture.idleUntil { listOf("n-2", "n-3").all { id -> sent("notifications/read").any { it.contains("\"$id\"") } } }
        assertTrue(repository().getLocalNotifications()!!.list.none { it.unread })
    }

    @Test
    fun categoryUpdateSendsTheChoices() {
        openPopup()
        val updated = mutableListOf<Boolean>()
        // Observing with the host as lifecycle owner collects each status the view model posts
        // while the host is active.
        viewModel().observableCategoryUpdateStatus().observe(host, { updated.add(it) })
        viewModel().updateCategoryList(listOf(CategoryRequest("academic", false), CategoryRequest("finance", true)))
        StandInFixture.idleUntil { updated.isNotEmpty() }
        // Exactly one status must arrive, and it must be true.
        assertEquals(listOf(true), updated)
        // The categories must be sent in the order given, each with its enabled flag.
        assertTrue(sent("notifications/categories/update").single()
            .contains("\"categories\":[{\"categoryId\":\"academic\",\"enabled\":false},{\"categoryId\":\"finance\",\"enabled\":true}]"))
    }
}
