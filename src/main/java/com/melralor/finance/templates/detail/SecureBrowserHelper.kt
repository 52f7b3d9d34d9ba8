package com.melralor.finance.templates.detail

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.melralor.core.implementations.MooLog

class SecureBrowserHelper(private val activity: FragmentActivity) {

    companion object {
        const val TAG = "SecureBrowserHelper"

        // Names and minimum version of the browsers we want to support
        private val browserWhitelist = mapOf("com.android.chrome" to 245409400, "org.mozilla.firefox" to 2015523300)
    }

    private var mClient: CustomTabsClient? = null
    private var serviceConnection: CustomTabsServiceConnection? = null
    private var uri: Uri? = null
    private var packageName: String? = null

    /**
     * The lookup must run before bind(), which binds to the package found here.
     */
    init {
        // Look up the package name to use
        packageName = getPackageNameToUse()

        // Bind to the Custom Tabs Service
        if (bind())
            MooLog.d(TAG, "Browser '$packageName'")
        else
            MooLog.d(TAG, "Couldn't find compatible browser.")
    }

    /**
     * Called to specify the URI to load
     */
    fun setUri(uri: Uri) {
        this.uri = uri
    }

    /**
     * Goes through the packages specified in browserWhitelist and selects the first compatible package found.
     *
     * Returns null if there is no compatible browser installed.
     */
    private fun getPackageNameToUse(): String? {
        var pnameToUse: String? = null

        // mapOf keeps insertion order, so entries are tried in the order written, and the first
        // one meeting its minimum wins.
        for ((pname, minVersion) in browserWhitelist) {
            try {
                val packageInfo = activity.packageManager.getPackageInfo(pname, 0)
                // Before API 28 only the int versionCode exists; both branches yield a Long for
                // comparison with the minimum.
                val versionCode = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    @Suppress("DEPRECATION")
                    packageInfo.versionCode.toLong()
                } else {
                    packageInfo.longVersionCode
                }

                if (versionCode >= minVersion) {
                    pnameToUse = pname
                    MooLog.d(TAG, "Browser '$pname' versionCode=$versionCode")
                    break
                } else {
                    MooLog.d(TAG, "Browser '$pname' requires versionCode=$minVersion or higher (current=$versionCode)")
                }
            } catch (e: PackageManager.NameNotFoundException) {
                MooLog.d(TAG, "Browser '$pname' not found")
            }

        }

        return pnameToUse
    }

    /**
     * Binds to the Custom Tabs Service.
     */
    private fun bind(): Boolean {
        // With no package the bind intent is implicit, which Android 5+ rejects with an exception.
        if (packageName == null) return false
        serviceConnection = object : CustomTabsServiceConnection() {

            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                mClient = client
                // Warm up the browser as soon as the service connects so a later launch opens
                // faster.
                mClient!!.warmup(0L)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                mClient = null
            }

        }

        // The result decides which message init logs and whether to unbind at destroy.
        val bound = CustomTabsClient.bindCustomTabsService(activity, packageName, serviceConnection!!)
        if (bound) {
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    serviceConnection?.let { activity.unbindService(it) }
                    serviceConnection = null
                    mClient = null
                }
            })
        }
        return bound
    }

    /**
     * Helper function to launch a CustomTabs activity for the URL specified in setUri().
     */
    fun launchUrl(context: Context) {
        val builder = CustomTabsIntent.Builder()
        builder.setShowTitle(false)
        val customTabsIntent = builder.build()

        // Pins the intent to the browser chosen at construction.
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.intent.data = uri

        // If setUri() was never called, nothing is launched.
        uri?.let {
            customTabsIntent.launchUrl(context, it)
        }
    }
}
