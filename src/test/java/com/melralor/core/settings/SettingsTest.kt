/*
 * Starts a MooActivity so Settings has a screen to show its dialog on. The test then runs
 * applySettings in an unconfined coroutine, which stays unfinished while the update dialog waits.
 * Clicking the neutral button and idling the main looper lets it finish, and goesOn captures the
 * result it returns.
 */
package com.melralor.core.settings

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooActivity
import com.melralor.core.settings.contracts.status.AppStatusResponse
import com.melralor.core.settings.contracts.status.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app status applied at the start: an update notice waits for the user's choice.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun setUp() {
        AndroidApplication.isInitializing = false
        Robolectric.buildActivity(MooActivity::class.java).setup()
    }

    @Test
    fun optionalUpdateGoesOnAfterGoingToTheMarket() {
        var goesOn: Boolean? = null
        // Unconfined runs the body at once on the calling thread, so the dialog exists by the next
        // line without driving any dispatcher.
        CoroutineScope(Dispatchers.Unconfined).launch {
            goesOn = Settings.applySettings(AppStatusResponse(State.APPUPDATE, marketUrl = "market://details?id=com.melralor.losandes"))
        }

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // True means the start continues after the user chose the market.
        assertEquals(true, goesOn)
    }
}
