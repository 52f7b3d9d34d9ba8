/*
 * Drives the QR scan module in Robolectric, from the dashboard tile to what each kind of scanned
 * code does. setUp boots a dashboard that holds only the qrscan widget and copies the module's
 * backend resources into StandInFixture.zubronDir. It then grants the camera permission, clicks
 * the widget's tile and builds QRScanActivity by hand from the intent the host recorded. Each test
 * passes a code straight to the QRScanView through scan, so no camera is involved, and then checks
 * the result: a web fragment, a dialer sheet or a server lookup recorded in requests.log. The
 * texts, find and click helpers only walk views whose isShown is true, and every action idles the
 * main looper before anything is asserted.
 */
package com.melralor.qrscan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.network.StandInFixture
import com.melralor.core.ui.components.qrScan.QRScanView
import com.melralor.core.ui.components.webView.MooWebViewFragment
import com.melralor.core.ui.components.webView.WebViewEntity
import com.melralor.qrscan.module.ui.QRScanActivity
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
import java.io.File

/**
 * The QR module's jobs: the dashboard widget opening the scanner, and a scanned url, phone and
 * plain-text code each taking its path.
 */
@RunWith(RobolectricTestRunner::class)
class QrScanTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp from the host's started intent, and every test acts on it.
     */
    private lateinit var scanner: QRScanActivity

    @Before
    fun setUp() {
        // The dashboard lists only the qrscan widget, so the getWidget lookup below has exactly
        // one widget to find.
        StandInFixture.bootModules("""{ "home": "dashboard.show", "dashboard": ["qrscan.dashboardWidget"] }""")
        // Passing true overwrites files already in the target directory, so leftovers from an
        // earlier test are replaced.
        File("src/test/resources/backend/qrscan").copyRecursively(File(StandInFixture.zubronDir, "qrscan"), true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Router.getOrCreateInstance("dashboard")
        val host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()

        // The dashboard widget's tile opens the scanner.
        val widget = Router.getWidget(MooEvent("qrscan.dashboardWidget"), null)!!
        host.setContentView(widget.getWidgetView(host))
        // Runs the work posted while the widget view was built, so its tile text is shown before
        // click searches for it.
        shadowOf(Looper.getMainLooper()).idle()
        click(host, "Escanear QR")
        // The tile click only records an intent on the host; nextStartedActivity hands it over
        // once, and it is null if the click started nothing.
        scanner = Robolectric.buildActivity(QRScanActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    //region Helpers
    private fun texts(view: View): List<String> = when {
        // A hidden view hides its whole subtree, so only text on screen is collected.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        // Depth first in child order, so texts come back in view-tree order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        // The sequence is lazy and stops at the first match, so a repeated text resolves to its
        // earliest occurrence in tree order.
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun click(activity: Activity, text: String) {
        val view = find(activity.window.decorView, text) ?: error("'$text' not shown in ${texts(activity.window.decorView)}")
        // The matched label is often not clickable itself, so this climbs through its parents to
        // the first one with a click listener; first throws if no such parent exists.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun scan(code: String) {
        // Each code must make onCodeRead return true, or the test fails here before any screen is
        // checked.
        assertTrue(scanner.findViewById<QRScanView>(R.id.qr_scan).onCodeRead(code))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val sheetShown get() = scanner.findViewById<View>(R.id.subject_picker_container).visibility == View.VISIBLE
    //endregion

    @Test
    fun urlCodeOpensTheInternalWebView() {
        scan("https://www.uandes.cl/admision")
        // single also asserts that the scan left exactly one fragment attached.
        val shown = (scanner as FragmentActivity).supportFragmentManager.fragments.single()
        assertTrue(shown is MooWebViewFragment)
        // The fragment reads its WebViewEntity from the webViewEntity argument, and its webUrl
        // must be the scanned text unchanged.
        assertEquals("https://www.uandes.cl/admision", (shown.arguments!!.getSerializable("webViewEntity") as WebViewEntity).webUrl)
    }

    @Test
    fun phoneCodeOpensTheDialerOnceAndBackClosesTheSheet() {
        scan("tel:+56222222222")
        // The sheet shows the number without the tel: scheme.
        assertTrue(texts(scanner.window.decorView).contains("+56222222222"))
        click(scanner, "Llamar")
        val dial = shadowOf(scanner).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+56222222222", dial.dataString)
        // A second read of nextStartedActivity is null, which proves the button started exactly
        // one activity.
        assertNull(shadowOf(scanner).nextStartedActivity)

        val fragment = (scanner as FragmentActivity).supportFragmentManager.fragments.single()
        // Back is sent to the fragment's view as a key event, not to the activity, and it must
        // hide the sheet.
        fragment.requireView().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(!sheetShown)
    }

    @Test
    fun nextCodeIsHandledAfterBackClosesTheSheet() {
        scan("tel:+56222222222")
        val fragment = (scanner as FragmentActivity).supportFragmentManager.fragments.single()
        fragment.requireView().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // After back has closed the sheet, a new code must open it again with the new number.
        scan("tel:+56233333333")
        assertTrue(sheetShown && texts(scanner.window.decorView).contains("+56233333333"))
    }

    @Test
    fun textCodeIsLookedUpOnTheServerAndItsDescriptionShown() {
        scan("ASIST-CAL1-B21")
        // The description arrives asynchronously, so idleUntil keeps idling until that text is on
        // screen.
        StandInFixture.idleUntil { "Asistencia registrada: Cálculo I, sala B-21" in texts(scanner.window.decorView) }
        // single fails unless exactly one logged request starts with qrscan/list.
        val sent = File(StandInFixture.zubronDir, "requests.log").readLines().single { it.startsWith("qrscan/list") }
        // The log line doubles as the failure message, and it must hold the scanned text as the
        // scanCode JSON field.
        assertTrue(sent, "\"scanCode\":\"ASIST-CAL1-B21\"" in sent)
    }
}
