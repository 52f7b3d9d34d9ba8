/*
 * Builds the pieces of a MIB request: header maps with bearer auth, a slash-terminated base URL,
 * and JSON body strings built from default and caller parameters. Each function is stateless and
 * reads session, language and app version from shared singletons on every call, so results reflect
 * the current role at call time.
 */
package com.melralor.core.network.connector.mib.utils

import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooLanguageHelper
import com.melralor.core.implementations.MooLog
import com.melralor.core.network.connector.mib.Constants
import com.melralor.core.network.connector.mib.contracts.MibConfiguration
import com.melralor.core.utils.toJsonObject

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

object MibHelper {
    const val TAG = "MibHelper"

    /**
     * Build the proper header map for MIB based on the current role's token
     */
    fun getHeaders(
        headers: Map<String, String>? = null
    ): Map<String, String> {
        // Order sets precedence: base headers first, then caller headers replace matching keys.
        val mibHeaders = mutableMapOf<String, String>()
        mibHeaders.putAll(Constants.baseHeaders)
        headers?.let { mibHeaders.putAll(it) }
        // Added last, so a non-blank token overrides any caller-supplied Authorization; with a
        // blank token the header is left as given.
        if (ConfigurationManager.session.currentRole.mooToken.isNotBlank()) {
            mibHeaders["Authorization"] = "Bearer ${ConfigurationManager.session.currentRole.mooToken}"
        }
        return mibHeaders
    }

    /**
     * Returns a MibConfiguration instance from settings
     */
    fun getConfiguration(settings: Map<String, Any?>): MibConfiguration {
        return MibConfiguration(settings)
    }


    /**
     * Returns the configured baseUrl, making sure it ends with a slash
     */
    fun getBaseUrl(configuration: MibConfiguration): String {
        return configuration.baseURL.run {
            if (endsWith("/")) {
                this
            } else {
                "$this/"
            }
        }
    }


    /**
     * Get default params for the requests
     */
    fun getBaseParams(): Map<String, Any> {
        val locale = mutableMapOf<String, Any>()
        locale.putAll(Constants.baseParams)

        // Falls back to the configured default language when the helper returns null.
        locale["lang"] = MooLanguageHelper.getLanguage()
            ?: ConfigurationManager.language.default

        // The app version key is only set when a version is available.
        ConfigurationManager.appVersion()?.let { locale["appVersion"] = it }

        return locale
    }


    /**
     * Get request entity for body request
     */
    fun getParams(
        params: Map<String, Any?>,
        vararg param: Pair<String, Any?>
    ): String {
        // Later puts win: for lang "en" from defaults, pair lang "fr" and params lang "de", the
        // body sends "de".
        val body: MutableMap<String, Any?> = mutableMapOf()
        body.putAll(getBaseParams())
        body.putAll(param)
        body.putAll(params)
        return try {
            Json.encodeToString(
                JsonObject.serializer(),
                body.toJsonObject()
            )
        } catch (e: SerializationException) {
            // A serialization failure is logged and yields an empty JSON object, so the request
            // still goes out without parameters.
            MooLog.e(TAG, "Parameters could not be serialized", e)
            "{}"
        }
    }

}
