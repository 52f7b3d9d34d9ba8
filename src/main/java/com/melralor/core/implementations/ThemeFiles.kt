package com.melralor.core.implementations

import com.melralor.core.implementations.theme.MooStyle
import org.json.JSONObject

/**
 * Loads the theme files into the style registry that [com.melralor.core.implementations.theme.MooTheme] reads.
 *
 * Every `.json` file in `assets/themes/` is read in name order and merged (a later file overrides a style of the
 * same name): each file is one JSON object, style name → `{backgroundColor, fontColor, fontFamily, fontSize,
 * borderColor, backgroundOpacity}`. Core ships `default.json`; a module may ship its own file beside it.
 */
class ThemeFiles {

    /**
     * (Re)loads every theme file into the registry. A file that can't be read or parsed is logged and skipped.
     */
    fun restoreThemes() {
        val assets = AndroidApplication.applicationContext().assets
        val loaded = mutableMapOf<String, MooStyle>()
        (assets.list(THEMES_FOLDER) ?: emptyArray()).filter { it.endsWith(".json") }.sorted().forEach { file ->
            try {
                val json = JSONObject(assets.open("$THEMES_FOLDER/$file").bufferedReader().use { it.readText() })
                json.keys().forEach { name ->
                    json.optJSONObject(name)?.let { loaded[name] = MooStyle.fromJson(it) }
                }
            } catch (e: Exception) {
                MooLog.e(TAG, "Theme file '$file' could not be loaded.", e)
            }
        }
        registry = loaded
        MooLog.d(TAG, "${loaded.size} styles loaded.")
    }

    companion object {
        const val TAG = "ThemeFiles"
        const val THEMES_FOLDER = "themes"

        @Volatile
        private var registry: Map<String, MooStyle>? = null

        /**
         * The loaded styles by name; loads the theme files on first use if [restoreThemes] has not run yet.
         */
        fun styles(): Map<String, MooStyle> =
            registry ?: synchronized(this) { registry ?: ThemeFiles().restoreThemes().let { registry!! } }
    }
}
