/*
 * Checks the server's app status and reacts to it. A status request goes through NetworkManager,
 * and the returned state chooses one path: carry on, offer or force a store update, block the app
 * for maintenance, or read new configuration data. The dialog paths suspend the caller with
 * suspendCoroutine until the user taps a button. They resume with false when the app or screen is
 * closing and true when work may go on. Server messages are shown as HTML, with a local string
 * used when none is sent.
 */
package com.melralor.core.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.SpannedString
import android.util.Base64

import androidx.appcompat.app.AlertDialog

import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.network.NetworkManager
import com.melralor.core.network.error.NetworkException
import com.melralor.core.settings.contracts.status.AppStatusResponse
import com.melralor.core.settings.contracts.status.NewConfig
import com.melralor.core.settings.contracts.status.State
import com.melralor.core.settings.contracts.status.StatusResource
import com.melralor.core.utils.toUri

import org.json.JSONException
import org.json.JSONObject

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * @desc Used to manage core application settings. This includes checking
 * the server status, applying new settings, handling app updates.
 */
object Settings {

    const val TAG = "Settings"

    /**
     * Check the application status.
     *
     * @return Returns false if the app is being closed, true otherwise.
     */
    suspend fun checkStatus(): Boolean {
        // Only NetworkException is caught here and turned into true, so an unreachable server
        // never stops the app; any other exception still reaches the caller.
        try {
            val params = StatusResource.setStatusParams(0)
            val resource = StatusResource()
            val response = NetworkManager.getAsyncData(resource, params) as AppStatusResponse
            return applySettings(response)

        } catch (e: NetworkException) {
            return true
        }
    }

    /**
     * Apply the application settings based on the status response.
     *
     * @param settings The application status response containing the settings to be applied.
     * @return Returns false if the app is being closed, true otherwise.
     */
    suspend fun applySettings(settings: AppStatusResponse): Boolean {
        // NORMAL falls through to the final return true, and so does NEWCONFIG when newConfig is
        // null, because the let block is then skipped.
        when(settings.state)
        {
            State.NORMAL -> {}
            // APPUPDATE and FORCEAPPUPDATE differ only in forceUpdateOption; a null marketUrl
            // yields a null Uri, which appUpdate logs and answers with true without showing a
            // dialog.
            State.APPUPDATE -> return appUpdate(settings.marketUrl?.toUri(), settings.message, forceUpdateOption = false)
            State.FORCEAPPUPDATE -> return appUpdate(settings.marketUrl?.toUri(), settings.message, forceUpdateOption = true)
            State.MAINTENANCE -> return disableApp(settings.message)
            State.NEWCONFIG -> { settings.newConfig?.let {
                return newConfig(it) } }
        }
        return true
    }

    /**
     * Perform an application update.
     */
    private suspend fun appUpdate(marketUri: Uri?, message: String?, forceUpdateOption: Boolean) : Boolean{
        return when(marketUri) {
            null -> {
                MooLog.d(TAG,"Invalid market's url")
                true
            }
            else -> openMarket(marketUri, message, forceUpdateOption)
        }
    }

    /**
     * Disable the application and show a message to the user.
     */
    private suspend fun disableApp(message: String?): Boolean {
        // The dialog cannot be cancelled and has a single button, so the caller stays suspended
        // until Close is tapped. The task is then removed before the continuation resumes with
        // false.
        return suspendCoroutine { continuation: Continuation<Boolean> ->
            val spanned: Spanned = getSpanned(message, MooResources.getMooString("maintenanceMessage"))

            AlertDialog.Builder(Navigator.getCurrentActivity()).apply {
                setCancelable(false)
                setTitle(MooResources.getMooString("maintenanceTitle"))
                setMessage(spanned)
                setPositiveButton(MooResources.getMooString("close"))
                { _, _ -> Navigator.getCurrentActivity().finishAndRemoveTask()
                    continuation.resume(false)
                }
            } .show()
        }
    }

    /**
     * Decodes the Base64 data, parses the text as a JSON object and reads its configuration and
     * themes strings. A decoding or parsing failure is caught, and the method still returns true.
     */
    private fun newConfig(newConfig: NewConfig): Boolean {
        try
        {
            val decodeString = String(Base64.decode(newConfig.data, Base64.DEFAULT))
            val json = JSONObject(decodeString)

            val configurations = json.getString("configuration")
            val themes = json.getString("themes")
        }
        catch (e: Exception) {
            if(e is JSONException)
            MooLog.e(TAG, "")
            else
            if(e is IllegalArgumentException)
                MooLog.e(TAG, "")
        }

        return true
    }

    /**
     * Open the application's update page in the Google Play Store.
     */
    public suspend fun openMarket(uri: Uri, message: String?, forceUpdateOption: Boolean = false): Boolean {
        // The dialog cannot be cancelled, and every button handler resumes the continuation
        // exactly once, so the suspended caller always gets one answer per dialog.
        return suspendCoroutine<Boolean> {
                continuation: Continuation<Boolean> ->
            val spanned: Spanned = getSpanned(message, MooResources.getMooString(if (forceUpdateOption) "forceUpdateMessage" else "updateMessage"))

            AlertDialog.Builder(Navigator.getCurrentActivity()).apply {
                setCancelable(false)
                setTitle(MooResources.getMooString(if (forceUpdateOption) "forceUpdateTitle" else "updateTitle"))
                setMessage(spanned)
                setNeutralButton(MooResources.getMooString("goToMarket"))
                { _, _ ->
                    try {
                        // setPackage limits the view intent to the com.android.vending package; if
                        // no activity can handle it, ActivityNotFoundException is logged and the
                        // handler carries on to finish and resume.
                        Navigator.getCurrentActivity().startActivity(
                            Intent(Intent.ACTION_VIEW, uri).setPackage("com.android.vending")
                        )
                    } catch (e: ActivityNotFoundException) {
                        MooLog.d(TAG, "No activity available to open url: '$uri'")
                    }
                    // A forced update closes this screen only, so a store page opened in this task stays.
                    if (forceUpdateOption) {
                        Navigator.getCurrentActivity().finish()
                    }
                    // Example: for an offered update (forceUpdateOption false) the store button
                    // resumes with true and the app continues; for a forced one it finishes the
                    // screen and resumes with false.
                    continuation.resume(!forceUpdateOption)
                }

                // A forced update replaces Continue with Close, which removes the whole task, so
                // the dialog offers no way to keep using the app.
                if (forceUpdateOption) {
                    setPositiveButton(MooResources.getMooString("close"))
                    { _, _ ->
                        Navigator.getCurrentActivity().finishAndRemoveTask()
                        continuation.resume(false)
                    }
                } else {
                    setPositiveButton(MooResources.getMooString("continueButton"))
                    { _, _ ->
                        continuation.resume(true)
                    }
                }
            } .show()
        }
    }

    private fun getSpanned(htmlString: String?, defaultString: String): Spanned {
        return when(htmlString) {
            null -> SpannedString(defaultString)

            else -> {
                // Null input is shown as plain default text; otherwise the HTML is parsed with the
                // flags overload from API 24 (N) onward and with the deprecated single-argument
                // overload on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(htmlString)
                }
            }
        }
    }
}
