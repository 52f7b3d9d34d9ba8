package com.melralor.core.utils

import android.content.Context
import android.provider.Settings
import com.melralor.core.implementations.AndroidApplication
import java.util.UUID

//region DEVICE

/**
 * Id of this device: its ANDROID_ID, or, when there is none, a random UUID kept in preferences.
 */
fun getDeviceId(): String {
    val context = AndroidApplication.applicationContext()
    val androidId: String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    if (!androidId.isNullOrBlank()) return androidId
    val prefs = context.getSharedPreferences("moo_device", Context.MODE_PRIVATE)
    return prefs.getString("deviceId", null) ?: UUID.randomUUID().toString().also {
        prefs.edit().putString("deviceId", it).apply()
    }
}

/**
 * Same value as [getDeviceId].
 */
val deviceId: String
    @JvmName("deviceIdProp") get() = getDeviceId()

//endregion
