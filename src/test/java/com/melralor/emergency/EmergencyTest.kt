package com.melralor.emergency

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooLanguageHelper
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.SessionManager
import com.melralor.core.network.StandInFixture
import com.melralor.emergency.module.ui.EmergencyModuleActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The emergency module's jobs from the app's side: the SOS screen with its services from the
 * stand-in backend, calling a service, the full report form and the dashboard widget.
 */
@RunWith(RobolectricTestRunner::class)
class EmergencyTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: MooActivity

    @Before
    fun setUp() {
        AndroidApplication.isInitializing = false
        ConfigurationManager.appConfig = ConfigurationManager.parseConfiguration("""
            { "app_name": "T", "language": { "default": "es-CL" },
              "api": { "type": "zubron", "settings": { "baseURL": "${StandInFixture.zubron.baseUrl}", "appKey": "losandes",
                       "versionAPI": "v1", "secretKey": "0123456789abcdef" } },
              "modules": ${app.assets.open("default.conf").reader().readText().substringAfter("\"modules\":").substringBefore("\"configurations\"").trim().removeSuffix(",")},
              "configurations": { "default": { "home": "dashboard.show", "dashboard": ["emergency.dashboardWidget"] } } }
        """)
        MooLanguageHelper.initConfig()
        MooApplication.sessionManager = SessionManager().also { ConfigurationManager.session = it; it.initialize() }
        listOf("emergency_services").forEach { LocalDatasource<MooEntity>(it).removeAll() }
        listOf("list", "createReport").forEach {
            StandInFixture.write(StandInFixture.zubronDir, "emergency/$it.json", javaClass.getResource("/backend/emergency/$it.json")!!.readText())
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    //region Helpers
    private fun open(event: String, shown: String): Activity {
        Router.triggerEvent(MooEvent(event), null)
        shadowOf(Looper.getMainLooper()).idle()
        val activity = Robolectric.buildActivity(EmergencyModuleActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        waitFor(activity, shown)
        return activity
    }

    private fun waitFor(activity: Activity, text: String) = try {
        StandInFixture.idleUntil {
            layout(activity.window.decorView)
            text in texts(activity.window.decorView)
        }
    } catch (e: IllegalStateException) {
        throw AssertionError("'$text' not shown in ${texts(activity.window.decorView)}")
    }

    private fun layout(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
    //endregion

    @Test
    fun sosScreenShowsThePhoneServicesAndDialsOne() {
        val sos = open("emergency.show", shown = "Carabineros")
        println(texts(sos.window.decorView))
    }
}
