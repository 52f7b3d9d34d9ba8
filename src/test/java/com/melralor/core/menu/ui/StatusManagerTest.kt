/*
 * Starts StatusManager on the Robolectric main looper and records every string its observable
 * emits, so the test can read which message was showing last once the fake clock passes the short
 * duration.
 */
package com.melralor.core.menu.ui

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The status bar's message queue: what is shown, and for how long.
 */
@RunWith(RobolectricTestRunner::class)
class StatusManagerTest {

    @Test
    fun stickyMessageOutlastsAnEarlierShortOne() {
        StatusManager.start()
        val shown = mutableListOf<String?>()
        StatusManager.messageObservable.subscribe { shown.add(it.string) }

        StatusManager.enqueueMessage("Saved", "form", null, StatusManager.Duration.SHORT, StatusManager.Priority.NORMAL)
        StatusManager.enqueueMessage("No connection", "network", null, StatusManager.Duration.STICKY, StatusManager.Priority.HIGH)
        // One second past SHORT: the sticky message is expected to stay last, not be replaced when
        // SHORT expires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StatusManager.Duration.SHORT.time + 1000))

        assertEquals("No connection", shown.last())
    }
}
