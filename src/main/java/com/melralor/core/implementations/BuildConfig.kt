package com.melralor.core.implementations

/**
 * Build values of the app that hosts the framework, read from its `<applicationId>.BuildConfig`
 * (e.g. com.melralor.losandes.BuildConfig). A value the app does not define is null; DEBUG and
 * MOCK_NETWORK_RESPONSE then count as false.
 */
object BuildConfig {

    private val appBuildConfig: Class<*>? by lazy {
        try {
            Class.forName("${AndroidApplication.applicationContext().packageName}.BuildConfig")
        } catch (e: Exception) {
            null
        }
    }

    private fun field(name: String): Any? = try {
        appBuildConfig?.getField(name)?.get(null)
    } catch (e: Exception) {
        null
    }

    /** Debug build (logs requests). */
    val DEBUG: Boolean? get() = field("DEBUG") as? Boolean ?: false

    /** Answer network calls with the APIs' mock responses instead of the server. */
    val MOCK_NETWORK_RESPONSE: Boolean? get() = field("MOCK_NETWORK_RESPONSE") as? Boolean ?: false

    /** Mobile services of the build, e.g. "google". */
    val MOBILE_SERVICE: String? get() = field("MOBILE_SERVICE") as? String

    /** Version code of the app. */
    val VERSION_CODE: Int? get() = field("VERSION_CODE") as? Int

    /** Version name of the app. */
    val VERSION_NAME: String? get() = field("VERSION_NAME") as? String

    /** Name of the configuration file in the assets. */
    val CONFIG_FILE: String? get() = field("CONFIG_FILE") as? String

    /** URI scheme of the app's deep links. */
    val APP_SCHEME: String? get() = field("APP_SCHEME") as? String
}
