/*
 * Exercises the finance module through FinanceActivity under Robolectric. Before each test,
 * backend answers for pending, paid, expenses and pay are copied from test resources into
 * StandInFixture's directory and the request log is deleted. setUp also removes the router's
 * "finance" instance by reflection and clears the finance caches, so a test does not see another
 * test's repository or stored data. The helpers open the activity from the intent the router
 * starts, keep its controller for recreation, and find and tap views by their visible text, while
 * sent() reads back request bodies per endpoint. Some tests rewrite a JSON answer before opening
 * the screen to change amounts or flags.
 */
package com.melralor.finance

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.network.StandInFixture
import com.melralor.finance.module.data.LocalData
import com.melralor.finance.module.ui.FinanceActivity
import com.melralor.finance.module.ui.FinanceViewModel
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
import java.util.Calendar

/**
 * The finance jobs from the app's side, against the stand-in backend: payment types, the pending
 * list with selection and subtotal, the balance due and paying, the paid tab's year filter and
 * summary, and the selection list after a payment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w540dp-h960dp-xhdpi")
class FinanceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val data = StandInFixture.zubronDir
    private lateinit var host: MooActivity
    private lateinit var controller: ActivityController<FinanceActivity>

    @Before
    fun setUp() {
        StandInFixture.bootModules("""{ "home": "dashboard.show", "dashboard": [] }""")
        // A fresh module controller (and repository) per test.
        (Router::class.java.getDeclaredField("instances").apply { isAccessible = true }.get(Router) as MutableMap<*, *>).remove("finance")
        // Wiping each of these caches keeps stored lists, summaries and payment data from an
        // earlier test off the screen.
        listOf("finance", "finance_", "finance_paidList", "finance_summary", "finance_pay").forEach { LocalDatasource<MooEntity>(it).removeAll() }
        listOf("pending", "paid", "collection/expenses", "pay").forEach {
            StandInFixture.write(data, "finances/$it.json", javaClass.getResource("/backend/finances/$it.json")!!.readText())
        }
        // With the log deleted, sent() and its single() checks see only requests made in this
        // test.
        File(data, ZubronStandIn.LOG_FILE).delete()
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    //region Helpers
    /** Runs finance's "show" and returns its activity once [shown] is on screen. */
    private fun open(shown: String): FragmentActivity {
        Router.triggerEvent(MooEvent("finance.show"), null)
        shadowOf(Looper.getMainLooper()).idle()
        // Kept in controller so thePaymentDialogStillOpensThePaymentAfterRotation can recreate the
        // activity.
        controller = Robolectric.buildActivity(FinanceActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val activity = controller.get()
        waitFor(activity, shown)
        return activity
    }

    /** The selection list of the "Aranceles" payment type. */
    private fun fees(): FragmentActivity = open("Aranceles").also {
        // The selection list loads the fees again (forced); wait for that answer too.
        var answers = 0
        // observeForever needs no lifecycle owner. The counter reaches 2 once both the screen's
        // first load and the selection list's reload have answered.
        ViewModelProviders.of(it).get(FinanceViewModel::class.java).pendingVMList.observeForever { answers++ }
        click(it, "Aranceles")
        StandInFixture.idleUntil { answers >= 2 }
        waitFor(it, "Arancel marzo")
    }

    private fun waitFor(activity: Activity, text: String) = try {
        StandInFixture.idleUntil {
            layout(activity.window.decorView)
            text in texts(activity.window.decorView)
        }
    } catch (e: IllegalStateException) {
        // The timeout exception is kept as the cause of the AssertionError.
        throw AssertionError("'$text' not in ${texts(activity.window.decorView)}", e)
    }

    private fun layout(root: View) {
        // Measures at the display's pixel size; for w540dp-h960dp at xhdpi (2x) that is 1080x1920.
        val screen = root.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    /** Texts of the text views on screen under [view], in layout order. */
    private fun texts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(view: View, text: String): View? = when {
        // Only isShown is checked, not the visible rect, so views in a popup or rows outside the
        // window's bounds can still match.
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the text [text] under [root] (the first view up its parents that takes clicks). */
    private fun click(activity: Activity, text: String, root: View = activity.window.decorView) {
        // The activity window is laid out even when [root] is a popup's content, so freshly bound
        // rows have bounds before the search.
        layout(activity.window.decorView)
        val view = find(root, text) ?: error("'$text' not shown in ${texts(root)}")
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Bodies the stand-in got for [endpoint]. */
    private fun sent(endpoint: String): List<String> = File(data, ZubronStandIn.LOG_FILE).readLines()
        .filter { it.startsWith("$endpoint\t") }.map { it.substringAfter('\t') }
    //endregion

    @Test
    fun paymentTypesThenPendingFees() {
        val activity = open("Aranceles")
        val types = texts(activity.window.decorView)
        // The payment type card shows its amount with dot thousands separators and its overdue
        // count.
        assertTrue(types.toString(), types.containsAll(listOf("Pagos", "Aranceles", "$450.000", "2 cuotas vencidas", "Servicios")))

        click(activity, "Aranceles")
        waitFor(activity, "Arancel marzo")
        val shown = texts(activity.window.decorView)
        // "0/3" is selected fees over pending fees. "Certificado de alumno regular" belongs to the
        // other type, Servicios, and must not appear here.
        assertTrue(shown.toString(), shown.containsAll(listOf("Pendientes", "Pagados", "Arancel abril", "Arancel mayo", "REF-0301", "$150.000", "0/3")))
        assertFalse("Certificado de alumno regular" in shown)
        // Only the fee with more info shows its "more" button.
        val rows = activity.findViewById<ViewGroup>(R.id.finance_list_recyclerview)
        // Counts the rows whose more_option view is VISIBLE.
        assertEquals(1, (0 until rows.childCount).count { rows.getChildAt(it).findViewById<View>(R.id.more_option).visibility == View.VISIBLE })
    }

    @Test
    fun aSecondPaymentTypeShowsItsOwnFeesAndTabs() {
        val activity = fees()
        // Going back leaves the fee list and returns to the payment types.
        activity.onBackPressed()
        waitFor(activity, "Servicios")
        click(activity, "Servicios")
        waitFor(activity, "Certificado de alumno regular")
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Servicios", "Pendientes", "0/1")))
        // This type shows no "Pagados" tab, and none of the Aranceles fees remain on screen.
        assertFalse(shown.toString(), "Pagados" in shown || "Arancel marzo" in shown)
    }

    @Test
    fun tappingAFeeSelectsItAndTheOnesBefore() {
        val activity = fees()
        // Tapping the second fee selects it and the first: 150.000 + 120.000 = 270.000, shown as 2
        // of 3.
        click(activity, "Arancel abril")
        assertEquals("2/3", text(activity, R.id.selected_item_value))
        assertEquals("$270.000", text(activity, R.id.subtotal_value))
        assertTrue(activity.findViewById<View>(R.id.btn_pay).isEnabled)

        // Tapping it again deselects it and any fees after it, leaving only the first: 1/3,
        // 150.000.
        click(activity, "Arancel abril")
        assertEquals("1/3", text(activity, R.id.selected_item_value))
        assertEquals("$150.000", text(activity, R.id.subtotal_value))
    }

    @Test
    fun balanceDueAsksTheExpensesOfTheSubtotalAndPaysInTheBrowser() {
        val activity = fees()
        click(activity, "Arancel abril")
        click(activity, "Pagar seleccionados")
        // Balance due: 270.000 subtotal + 5.000 expenses − 1.000 discount = 274.000.
        waitFor(activity, "$274.000")
        val due = texts(activity.window.decorView)
        assertTrue(due.toString(), due.containsAll(listOf("$270.000", "$5.000", "-$1.000")))
        val summary = sent("finances/collection/expenses").single()
        // The expenses request carries the subtotal as a number together with the selected
        // references.
        assertTrue(summary, summary.contains("\"totalAmount\":270000") && summary.contains("REF-0401"))

        click(activity, "Pagar")
        // The payment dialog is a fragment tagged "ExternalPaymentDialog", and the test waits
        // until it is added.
        StandInFixture.idleUntil { activity.supportFragmentManager.findFragmentByTag("ExternalPaymentDialog") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("ExternalPaymentDialog") as DialogFragment
        // Idling once more lets the dialog create its view before requireView is called.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireView().findViewById<View>(R.id.continue_button).performClick()
        // The continue button starts an intent with the checkout URL returned by finances/pay.
        assertEquals("https://pagos.universidad.example/checkout?token=tk-5521", shadowOf(activity).nextStartedActivity.dataString)
        val pay = sent("finances/pay").single()
        // Only the two selected references are paid; the third, REF-0501, is not.
        assertTrue(pay, pay.contains("REF-0301") && pay.contains("REF-0401") && !pay.contains("REF-0501"))
        // In this body the total is a string with ".0" and the expenses are a plain string.
        assertTrue(pay, pay.contains("\"totalAmount\":\"274000.0\"") && pay.contains("\"collectionExpenses\":\"5000\""))
    }

    @Test
    fun aTotalOfTenMillionOrMoreIsPaidInPlainNotation() {
        // Raises the first fee from 150000 to 12000000 in the served JSON before the screen opens.
        StandInFixture.write(data, "finances/pending.json", File(data, "finances/pending.json").readText()
            .replace("\"amount\": 150000", "\"amount\": 12000000"))
        val activity = fees()
        click(activity, "Arancel marzo")
        click(activity, "Pagar seleccionados")
        // 12.000.000 + 5.000 − 1.000 = 12.004.000 due.
        waitFor(activity, "$12.004.000")
        click(activity, "Pagar")
        StandInFixture.idleUntil { sent("finances/pay").isNotEmpty() }
        val pay = sent("finances/pay").single()
        // At this size the total must still be sent as plain digits, "12004000", with no exponent
        // and no ".0".
        assertTrue(pay, pay.contains("\"totalAmount\":\"12004000\""))
    }

    @Test
    fun thePaymentDialogStillOpensThePaymentAfterRotation() {
        val activity = fees()
        click(activity, "Arancel marzo")
        click(activity, "Pagar seleccionados")
        waitFor(activity, "$154.000")
        click(activity, "Pagar")
        StandInFixture.idleUntil { activity.supportFragmentManager.findFragmentByTag("ExternalPaymentDialog") != null }
        shadowOf(Looper.getMainLooper()).idle()

        // recreate rebuilds the activity, and the fragment manager restores the dialog under its
        // tag. Its continue button must still start the checkout.
        val restored = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = restored.supportFragmentManager.findFragmentByTag("ExternalPaymentDialog") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.continue_button).performClick()
        assertEquals("https://pagos.universidad.example/checkout?token=tk-5521", shadowOf(restored).nextStartedActivity.dataString)
    }

    @Test
    fun yearFilterAsksForThatYear() {
        val activity = fees()
        click(activity, "Pagados")
        // "OP-88231" is an operation from the served paid list; its appearance means the tab has
        // loaded.
        waitFor(activity, "OP-88231")
        activity.findViewById<View>(R.id.filter_year).performClick()
        // The year filter opens a PopupWindow, and its content view is passed as the root so click
        // searches there.
        val popup = shadowOf(app).latestPopupWindow
        click(activity, "2025", popup.contentView)
        // The chosen year is sent as "filter" in a paid request; the test waits for that request
        // to be logged.
        StandInFixture.idleUntil { sent("finances/paid").any { it.contains("\"filter\":\"2025\"") } }
        assertEquals("2025", text(activity, R.id.filter_year))
    }

    @Test
    fun paidPaymentOpensItsSummary() {
        val activity = fees()
        click(activity, "Pagados")
        waitFor(activity, "OP-88231")
        click(activity, "OP-88231")
        waitFor(activity, "Resumen del pago")
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("OP-88231", "10/02/2026", "Arancel febrero", "$100.000", "$104.000")))
    }

    @Test
    fun aPaidSummaryShowsADiscountWithThousandsSeparators() {
        StandInFixture.write(data, "finances/paid.json", File(data, "finances/paid.json").readText()
            .replace("\"condonations\": \"$1.000\"", "\"condonations\": \"$1.250.000\""))
        val activity = fees()
        click(activity, "Pagados")
        waitFor(activity, "OP-88231")
        click(activity, "OP-88231")
        waitFor(activity, "Resumen del pago")
        assertTrue(texts(activity.window.decorView).toString(), "-$1.250.000" in texts(activity.window.decorView))
    }

    @Test
    fun afterAPaymentTheLastPaymentTypeIsShownAgain() {
        val activity = fees()
        // A finance.payment event while the fee list is open reloads the same type: the title
        // stays "Aranceles" and no Servicios fee appears.
        Router.triggerEvent(MooEvent("finance.payment"), null)
        shadowOf(Looper.getMainLooper()).idle()
        waitFor(activity, "Arancel marzo")
        assertEquals("Aranceles", text(activity, R.id.title))
        assertFalse("Certificado de alumno regular" in texts(activity.window.decorView))
    }

    @Test
    fun afterAPaymentAPaidOnlyTypeLoadsThePaidListOfTheSavedYearAndRefreshesIt() {
        StandInFixture.write(data, "finances/pending.json", File(data, "finances/pending.json").readText()
            .replaceFirst("\"hasPendingView\": true", "\"hasPendingView\": false"))
        val activity = open("Aranceles")
        click(activity, "Aranceles")
        // Waits until the "finance_" cache stores a list entry that records the paid view as
        // shown.
        StandInFixture.idleUntil { LocalDatasource<LocalData>("finance_").get("list")?.hasPaidShow == true }

        Router.triggerEvent(MooEvent("finance.payment"), null)
        // After a payment, the paid-only type requests the paid list filtered by the current
        // calendar year, which is computed the same way below.
        StandInFixture.idleUntil { sent("finances/paid").isNotEmpty() }
        val year = Calendar.getInstance().get(Calendar.YEAR)
        assertTrue(sent("finances/paid").single(), sent("finances/paid").single().contains("\"filter\":\"$year\""))

        // Pull-to-refresh reloads the paid list, the one shown.
        val pending = sent("finances/pending").size
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The second paid request is the one made by the refresh.
        StandInFixture.idleUntil { sent("finances/paid").size == 2 }
        // The refresh must not also request the pending list.
        assertEquals(pending, sent("finances/pending").size)
    }
}
