/*
 * Builds the parts of a Zubron request: the base URL, the header map and a JSON parameter body.
 * Headers and parameters both start from constants and add device, session and locale values.
 * Entries written later replace earlier ones with the same key.
 */
package com.melralor.core.network.connector.zubron.utils

import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooLanguageHelper
import com.melralor.core.network.connector.zubron.Constants
import com.melralor.core.network.connector.zubron.contracts.ZubronConfiguration
import com.melralor.core.network.connector.zubron.utils.encryption.AESEncryption
import com.melralor.core.utils.getDeviceId
import com.melralor.core.utils.toJsonObject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

internal object ZubronHelper {

	fun getUUID(): String {
		return getDeviceId()
	}

	/**
	 * The current time in milliseconds is appended before encryption, so repeated calls give
	 * different output. If encryption throws, the id with its time suffix is returned unencrypted.
	 */
	fun getEncryptedId(id: String, secret: String): String {
		val time = System.currentTimeMillis()
		var randomId = id
		try {
			randomId += "_$time"
			randomId = AESEncryption.encrypt(randomId, secret)
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return randomId
	}

	fun getEncryptedSession(secret: String): String? {
		val tokenMap = MooApplication.sessionManager.tokenMap
		// Yields null when there is no token map, or when sessionId is absent or is not a String.
		return (tokenMap?.get("sessionId") as? String)?.let {
			getEncryptedId(it, secret)
		}
	}

	fun getCountry(): String {
		return try {
			// Takes the part after the first hyphen, so "en-US" gives "US". A value with no hyphen
			// throws, and an empty string is returned.
			ConfigurationManager.language.default.split("-")[1]
		} catch (e: Exception) {
			e.printStackTrace()
			""
		}
	}

	fun getConfiguration(settings: Map<String, Any?>): ZubronConfiguration {
		return ZubronConfiguration(settings)
	}

	fun saveSession(sessionId: String) {
		MooApplication.sessionManager.setToken("sessionId", sessionId)
	}

	fun getBaseUrl(configuration: ZubronConfiguration): String {
		// Adds a slash only when baseURL lacks one. For example, baseURL "api" with appKey "k"
		// gives "api/k/".
		return String.format(
			"%s%s/",
			if (configuration.baseURL?.endsWith("/") == true) configuration.baseURL else configuration.baseURL + "/",
			configuration.appKey
		)
	}

	fun getHeaders(headers: Map<String, String>? = null, secret: String): Map<String, String> {
		val defaultHeaders: MutableMap<String, String> = mutableMapOf()

		// set header defaults
		defaultHeaders.putAll(Constants.baseHeaders)
		// Caller headers replace matching base headers. The device id and session header are set
		// afterwards, so they replace any caller value under those keys.
		headers?.let { defaultHeaders.putAll(it) }

		// set headers
		defaultHeaders["deviceId"] = getUUID()

		// get encrypted session id
		val encryptedSession = getEncryptedSession(secret)
		if (encryptedSession != null) defaultHeaders["x-zubron-sessionid"] = encryptedSession

		return defaultHeaders
	}

	fun getBaseParams(): Map<String, Any?> {
		val defaultParams: MutableMap<String, Any?> = mutableMapOf()
		defaultParams.putAll(Constants.baseParams)
		defaultParams.put("lang", MooLanguageHelper.getLanguage() ?: ConfigurationManager.language.default)
		ConfigurationManager.appVersion()?.let { defaultParams.put("appVersion", it) }
		if (ConfigurationManager.session.currentRole.mooToken.isNotBlank()) {
			defaultParams.put("mooToken", ConfigurationManager.session.currentRole.mooToken)
		}
		return defaultParams
	}

	fun getParams(params: Map<String, Any?>, vararg param: Pair<String, Any?>): String {
		val defaultParams = mutableMapOf<String, Any?>()
		defaultParams.putAll(getBaseParams())
		defaultParams.putAll(param)
		// The caller's map is merged last, so it overrides both the vararg pairs and the base
		// params.
		defaultParams.putAll(params)
		return Json.encodeToString(JsonObject.serializer(), defaultParams.toJsonObject())
	}

}
