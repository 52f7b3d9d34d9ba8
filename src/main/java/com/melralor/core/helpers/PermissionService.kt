package com.melralor.core.helpers

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.melralor.core.implementations.MooLog

/**
 * Asks for runtime permissions through [fragment], so the result reaches its
 * onRequestPermissionsResult, which hands it to [handler].
 */
class PermissionService(private val activity: Activity, private val fragment: Fragment) {

    /**
     * Outcome of a request.
     */
    interface Callback {
        /** The permissions the user refused. */
        fun onRefuse(refusePermissions: ArrayList<String>)

        /** Runs after every request, whatever the outcome. */
        fun onFinally()
    }

    companion object {
        const val TAG = "PermissionService"
        const val REQUEST_CODE = 1001

        /**
         * Reports a request's result: [Callback.onRefuse] with the refused permissions if any,
         * then [Callback.onFinally].
         */
        fun handler(callback: Callback, grantResult: IntArray, permissions: Array<out String>) {
            val refused = ArrayList<String>()
            permissions.forEachIndexed { i, permission ->
                if (grantResult.getOrNull(i) != PackageManager.PERMISSION_GRANTED) refused.add(permission)
            }
            if (refused.isNotEmpty()) callback.onRefuse(refused)
            callback.onFinally()
        }
    }

    /**
     * Requests the [permissions] not granted yet; when all are granted it only calls
     * [Callback.onFinally].
     */
    fun request(permissions: Array<String>, callback: Callback) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onFinally()
            return
        }
        MooLog.d(TAG, "Requesting $missing")
        fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
    }
}
