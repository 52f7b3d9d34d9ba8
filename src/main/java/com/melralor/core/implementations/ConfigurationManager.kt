package com.melralor.core.implementations

import com.melralor.core.implementations.configuration.ApiConfiguration
import com.melralor.core.implementations.configuration.AppConfiguration
import com.melralor.core.implementations.configuration.Configuration
import com.melralor.core.publicinterfaces.MooSessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Holds the app configuration read from the assets and the current session.
 */
object ConfigurationManager {

    const val TAG = "ConfigurationManager"
    private const val DEFAULT_CONFIG_FILE = "default.conf"

    /**
     * The parsed configuration file.
     */
    lateinit var appConfig: AppConfiguration

    /**
     * Session manager of the running app.
     */
    lateinit var session: MooSessionManager

    //region Configuration values
    /** Language settings. */
    val language: MooLanguage get() = appConfig.language

    /** Network API settings ("api"), or null. */
    val api: ApiConfiguration? get() = appConfig.api

    /** Zubron settings ("zubronAPI"), used when "api" is absent. */
    @Suppress("UNCHECKED_CAST")
    val zubronApi: Map<String, Any>? get() = appConfig.zubronApi as Map<String, Any>?

    /** Analytics provider name, or null for none. */
    val analytics: String? get() = appConfig.analytics

    /** Event spec fired when the server asks for a third-party login, or null. */
    val thirdPartyLogin: String? get() = appConfig.thirdPartyLogin

    /** Module id of the login module, or null. */
    fun sessionModule(): String? = appConfig.login

    /** Module id of the notifications plugin, or null. */
    fun notificationModule(): String? = appConfig.notifications

    /** Version name of the app. */
    fun appVersion(): String? = BuildConfig.VERSION_NAME

    /**
     * Configuration of the current role, or the first one when the role names none known.
     */
    fun currentConfiguration(): Configuration? {
        val configurations = appConfig.configurations
        val id = if (this::session.isInitialized) session.currentRole.configurationId else null
        return id?.let { configurations[it] } ?: configurations.values.firstOrNull()
    }
    //endregion

    //region Loading
    /**
     * Reads and parses `assets/<CONFIG_FILE>`. Returns false, after logging, if it can't.
     */
    suspend fun loadConfiguration(): Boolean {
        val fileName = BuildConfig.CONFIG_FILE ?: DEFAULT_CONFIG_FILE
        return try {
            val text = withContext(Dispatchers.IO) {
                AndroidApplication.applicationContext().assets.open(fileName).bufferedReader().use { it.readText() }
            }
            appConfig = parseConfiguration(text)
            MooLog.d(TAG, "Configuration '$fileName' loaded (${appConfig.modules.keys})")
            true
        } catch (e: Exception) {
            MooLog.e(TAG, "Configuration '$fileName' could not be loaded", e)
            false
        }
    }

    /**
     * Builds the configuration from the JSON [text]. Optional root keys that are absent read as
     * null; a missing required key throws.
     */
    @Suppress("UNCHECKED_CAST")
    fun parseConfiguration(text: String): AppConfiguration {
        val root = toValue(Json.parseToJsonElement(text)) as? Map<String, Any?>
            ?: throw MooException("The configuration is not a JSON object.")
        return AppConfiguration(root.withDefault { null } as Map<String, Any>)
    }

    /**
     * JSON to plain values: objects to maps, arrays to lists, numbers to Int/Long/Double.
     */
    private fun toValue(element: JsonElement): Any? = when (element) {
        is JsonNull -> null
        is JsonObject -> element.mapValues { toValue(it.value) }
        is JsonArray -> element.map { toValue(it) }
        is JsonPrimitive -> when {
            element.isString -> element.content
            else -> element.booleanOrNull ?: element.intOrNull ?: element.longOrNull ?: element.doubleOrNull
        }
    }
    //endregion
}
