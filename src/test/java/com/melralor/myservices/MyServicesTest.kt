/*
 * Tests the my-services module end to end under Robolectric. setUp boots the modules with a
 * dashboard home, clears the stored "myservices" entries, writes the list response under
 * StandInFixture.zubronDir and starts a MooActivity host on the dashboard module. One test reads
 * the titles that MyServicesViewModel publishes from the module controller's repository. The other
 * fires "myservices.show" with a SubList in the context and inspects the web view of the
 * MyServicesActivity that the host starts.
 */
package com.melralor.myservices

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.network.StandInFixture
import com.melralor.myservices.module.MyServicesModuleController
import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.module.ui.MyServicesActivity
import com.melralor.myservices.module.ui.MyServicesViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * My services from the app's side: the list from the stand-in backend and a service's detail in
 * the web view.
 */
@RunWith(RobolectricTestRunner::class)
class MyServicesTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: MooActivity

    @Before
    fun setUp() {
        StandInFixture.bootModules("""{ "home": "dashboard.show", "dashboard": [] }""")
        // Clearing the local store first keeps a list saved by an earlier test from answering the
        // view model instead of the written response.
        LocalDatasource<MooEntity>("myservices").removeAll()
        StandInFixture.write(StandInFixture.zubronDir, "myservices/list.json", javaClass.getResource("/backend/myservices/list.json")!!.readText())
        Router.getOrCreateInstance("dashboard")
        host = Robolectric.buildActivity(MooActivity::class.java,
            Intent(app, MooActivity::class.java).putExtra("moduleId", "dashboard")).setup().get()
    }

    /**
     * Depth-first search that returns the view itself if it is a WebView, otherwise the first
     * WebView among a ViewGroup's children in child order; null until one is attached, which is
     * what the wait below polls for.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { webView(g.getChildAt(it)) }.firstOrNull() }

    @Test
    fun listComesFromTheBackend() {
        val vm = MyServicesViewModel((Router.getOrCreateInstance("myservices") as MyServicesModuleController).repository)
        vm.getMyServiceList("list", true)
        // The list arrives asynchronously, so the test idles until the LiveData holds a value
        // before reading it.
        StandInFixture.idleUntil { vm.myServicesVMList.value != null }
        assertEquals(listOf("Biblioteca", "Horarios"), vm.myServicesVMList.value!!.list.map { it.serviceTitle })
    }

    @Test
    fun showOpensTheServiceHtmlInTheWebView() {
        val html = "<h1>Horarios</h1>"
        Router.triggerEvent(MooEvent("myservices.show"), MooContext().apply { set("service", SubList("Horarios", null, html)) })
        shadowOf(Looper.getMainLooper()).idle()
        // The detail screen is built from the exact Intent the host started, so it receives the
        // service carried by the event.
        val detail = Robolectric.buildActivity(MyServicesActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        StandInFixture.idleUntil { webView(detail.window.decorView) != null }
        assertEquals(html, shadowOf(webView(detail.window.decorView)).lastLoadDataWithBaseURL.data)
    }
}
