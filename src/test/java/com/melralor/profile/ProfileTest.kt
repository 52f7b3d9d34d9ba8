/*
 * Tests the profile widget, the ID card screen it opens and the my-profile edit in a
 * w411dp-h1400dp screen. texts() and find() skip views with no visible rectangle, so the screen
 * size decides what they can reach. setUp boots with the profile widget on the dashboard, sets
 * "isRotation" to false in the configuration text, clears both stored profile lists and copies the
 * backend/profile test resources into StandInFixture.zubronDir. openCard shows the widget, taps
 * the person's name and builds ProfileActivity from the started Intent; the tests then move
 * through the card by button texts.
 */
package com.melralor.profile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.network.StandInFixture
import com.melralor.profile.module.ui.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The profile's jobs: the dashboard widget opening the portrait ID card, the landscape card, and
 * my profile with an edit saved to the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ProfileTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: MooActivity

    @Before
    fun setUp() {
        // the logo's endless turn would keep Robolectric's paused looper busy
        StandInFixture.bootModules("""{ "home": "dashboard.show", "dashboard": ["profile.widget"] }""") { it.replace("\"isRotation\": true", "\"isRotation\": false") }
        listOf("profile_widget", "profile_list").forEach { LocalDatasource<MooEntity>(it).removeAll() }
        // overwrite is true, so files left from an earlier test are replaced.
        File("src/test/resources/backend/profile").copyRecursively(File(StandInFixture.zubronDir, "profile"), true)
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    //region Helpers
    private fun waitFor(activity: Activity, text: String) = try {
        StandInFixture.idleUntil { text in texts(activity.window.decorView) }
    } catch (e: IllegalStateException) {
        // A failed wait surfaces as IllegalStateException and is turned into an AssertionError
        // that lists what is on screen.
        throw AssertionError("'$text' not shown in ${texts(activity.window.decorView)}")
    }

    private fun texts(view: View): List<String> = when {
        // A view must also have a non-empty visible rectangle in the window, so text clipped or
        // scrolled fully out of view is skipped along with its subtree.
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(view: View, text: String): View? = when {
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun click(activity: Activity, text: String) {
        // Fails with the visible texts listed when the text cannot be found, instead of a bare
        // null dereference.
        val view = find(activity.window.decorView, text) ?: error("'$text' not shown in ${texts(activity.window.decorView)}")
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Shows the dashboard widget, taps it and returns the profile activity with the portrait card. */
    private fun openCard(): Activity {
        val widget = Router.getWidget(MooEvent("profile.widget"), null)!!
        host.setContentView(widget.getWidgetView(host))
        waitFor(host, "Camila Rojas Soto")
        // The widget shows the role in mixed case, while the portrait card checked later shows it
        // in upper case.
        assertTrue(texts(host.window.decorView).contains("Alumno"))
        click(host, "Camila Rojas Soto")
        val card = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitFor(card, "Ingeniería Civil")
        return card
    }
    //endregion

    @Test
    fun widgetOpensThePortraitCardOfEachProgram() {
        val card = openCard()
        val shown = texts(card.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Camila Rojas Soto", "ALUMNO", "20231234", "31-12-2027", "Credencial", "Mi perfil")))
        // isQr is set in the configuration: the QR card shows, the barcode card does not.
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.cvQrCode).visibility)
        assertEquals(View.GONE, card.findViewById<View>(R.id.cvBarCode).visibility)
        val pager = card.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.credential_portrait_recycler_view)
        // The portrait pager must hold exactly two cards.
        assertEquals(2, pager.adapter!!.itemCount)
    }

    @Test
    fun idCardButtonShowsTheLandscapeCardWithTheEmail() {
        val card = openCard()
        click(card, "Credencial")
        waitFor(card, "crojas@miuandes.cl")
        assertTrue(texts(card.window.decorView).contains("Camila Rojas Soto"))
        card.findViewById<View>(R.id.close_dialog_credential).performClick()
        // Closing the landscape card's dialog finishes the whole activity.
        assertTrue(card.isFinishing)
    }

    @Test
    fun myProfileEditIsSavedOnTheBackend() {
        val card = openCard()
        click(card, "Mi perfil")
        waitFor(card, "+56 9 1234 5678")
        // the commune is shown by its option's name, not its id
        assertTrue(texts(card.window.decorView).contains("Las Condes"))
        click(card, "Editar perfil")
        waitFor(card, "Guardar")
        // Walks the decor view level by level until a level has no views and expects exactly one
        // EditText in the tree, which the test treats as the phone field.
        val phone = generateSequence(listOf(card.window.decorView)) { level -> level.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.takeIf { it.isNotEmpty() } }
            .flatten().filterIsInstance<EditText>().single()
        phone.setText("+56 9 8765 4321")
        click(card, "Guardar")
        // Waits until the backend has counted exactly one update request.
        StandInFixture.idleUntil { StandInFixture.requests(StandInFixture.zubronDir, "profile/update") == 1 }
        val sent = File(StandInFixture.zubronDir, "requests.log").readLines().single { it.startsWith("profile/update") }
        // The request must carry the new phone and the commune by its value "13", even though the
        // screen showed the commune's name.
        assertTrue(sent, "\"value\":\"+56 9 8765 4321\"" in sent && "\"key\":\"commune\",\"value\":\"13\"" in sent)
        // Back on my profile, which is loaded again.
        waitFor(card, "Editar perfil")
    }
}
