/*
 * Creates MooWebViewFragment without attaching it, sets its arguments and calls onCreateView
 * directly, then asks the WebView's shadow what it was told to load. A WebViewEntity is expected
 * to load its URL, and a MooWebViewEntity its html with the given base URL.
 */
package com.melralor.core.ui.components.webView

import android.app.Activity
import android.view.LayoutInflater
import android.webkit.WebView
import androidx.core.os.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The web view screen shows the page or the html of the entity in its arguments.
 */
@RunWith(RobolectricTestRunner::class)
class MooWebViewFragmentTest {

    private val inflater = LayoutInflater.from(Robolectric.buildActivity(Activity::class.java).setup().get())

    private fun webViewFor(entity: java.io.Serializable): WebView = MooWebViewFragment().run {
        arguments = bundleOf("templateId" to "internalWebView", "webViewEntity" to entity)
        // The cast fails the test unless onCreateView returns the WebView itself.
        onCreateView(inflater, null, null) as WebView
    }

    @Test
    fun showsTheGivenUrl() {
        val view = webViewFor(WebViewEntity(titleText = "Task", webUrl = "http://127.0.0.1/task", showActionBar = true))
        assertEquals("http://127.0.0.1/task", shadowOf(view).lastLoadedUrl)
    }

    @Test
    fun showsTheGivenHtml() {
        val view = webViewFor(MooWebViewEntity("Service", "http://127.0.0.1/", true, "<p>Opening hours</p>"))
        val loaded = shadowOf(view).lastLoadDataWithBaseURL
        assertEquals("<p>Opening hours</p>", loaded.data)
        assertEquals("http://127.0.0.1/", loaded.baseUrl)
    }
}
