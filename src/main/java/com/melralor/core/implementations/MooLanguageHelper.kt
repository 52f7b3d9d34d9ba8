package com.melralor.core.implementations

import android.content.Context
import java.util.Locale

/**
 * The app's language: the configuration's default language, applied to the app's locale.
 */
object MooLanguageHelper {

    const val TAG = "MooLanguageHelper"

    @Volatile
    private var language: String? = null

    /**
     * Takes the configuration's default language and makes it the default locale.
     */
    fun initConfig() {
        val tag = ConfigurationManager.language.default
        language = tag
        Locale.setDefault(Locale.forLanguageTag(tag))
        MooLog.d(TAG, "Language: $tag")
    }

    /**
     * Language tag in use (e.g. "es-CL"), or null before [initConfig].
     */
    fun getLanguage(): String? = language

    /**
     * [context] with its configuration set to the app's language (the context itself before
     * [initConfig]).
     */
    fun getLanguageConfigurationContext(context: Context): Context {
        val tag = language ?: return context
        val configuration = android.content.res.Configuration(context.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(tag))
        return context.createConfigurationContext(configuration)
    }
}
