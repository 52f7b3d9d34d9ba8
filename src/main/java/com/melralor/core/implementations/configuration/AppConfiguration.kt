package com.melralor.core.implementations.configuration

import com.melralor.core.implementations.MooError
import com.melralor.core.implementations.MooLanguage

/**
 * The app's root configuration node
 */
data class AppConfiguration(val map: Map<String, Any>) {

    /**
     * The name of the app.
     */
    val appName = (map["app_name"] ?: MooError.e(MooError.Error.MISSING_KEY, "app_name")) as String

    /**
     * The current login configuration.
     */
    val login: String? by map

    /**
     * The current analytics configuration.
     */
    val analytics: String? by map

    /**
     * The current notifications configuration.
     */
    val notifications: String? by map

    /**
     * The current theme configuration.
     */
    val theme: String? by map

    /**
     * The current thirdPartyLogin configuration.
     */
    val thirdPartyLogin: String? by map

    /**
     * The app's language
     */
    val language = MooLanguage(map.getValue("language") as Map<String, String>)

    //region Modules
    val modules = hashMapOf<String, ModuleConfiguration>()

    //endregion

    //region configurations
    val configurations = hashMapOf<String, Configuration>()

    //endregion

    //region api
    /**
     * The default settings for the core API module, or null.
     */
    val api = (map["api"] as Map<String, Map<String, Any?>>?)?.let { ApiConfiguration(it) }
    //endregion

    //region API KEYS
    /**
     * The keys and settings for ZubronApi
     */
    val zubronApi = map["zubronAPI"] as? Map<String, Any?>
    //endregion

    //region init
    init {
        (map.getValue("modules") as Map<String, Map<String, Any?>>).forEach { (id, values) ->
            modules[id] = ModuleConfiguration(id, values)
        }
        (map.getValue("configurations") as Map<String, Map<String, Any?>>).forEach { (id, values) ->
            configurations[id] = Configuration(id, values)
        }
    }
    //endregion
}
