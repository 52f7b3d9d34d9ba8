package com.melralor.losandes

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.BootState
import com.melralor.core.implementations.MooApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ZubronStandIn

/** The app boots from SplashScreen to the dashboard through the shipped configuration. */
@RunWith(RobolectricTestRunner::class)
class BootTest {

    @Test
    fun bootsFromSplashToTheDashboard() {
        // Each run gets a fresh copy of the sample data; stop() in finally frees the port even
        // when an assertion fails.
        val backend = AppRunner.startBackend()
        try {
            val home = AppRunner.launch { it.getModuleId() == "dashboard" }
            assertEquals(BootState.COMPLETED, MooApplication.appState)
            assertFalse(AndroidApplication.isInitializing())
            assertTrue(AppRunner.visibleTexts(home.window.decorView).contains("Inicio"))
            val log = backend.logFile.toFile().readLines()
            // Log lines are the endpoint, a tab and the body, so this prefix matches only status
            // requests.
            assertTrue(log.any { it.startsWith("app/status\t") })
        } finally {
            backend.stop()
        }
    }
}
