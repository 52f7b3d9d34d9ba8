package com.melralor.core.implementations.theme

import android.graphics.Color
import android.graphics.Typeface
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooLanguageHelper
import com.melralor.core.implementations.MooLog
import org.json.JSONObject
import java.util.Locale

/**
 * Texts, images and fonts by key, read at run time.
 *
 * - Strings: JSON assets per language, the `.json` files in `assets/strings/<language>/`, each a flat object key → text.
 *   The files of [BASE_LANGUAGE], then of the language (`es`), then of the full tag (`es-CL`) are merged,
 *   each overriding the one before; every module may ship its own file in those folders.
 * - Images and raw files: resources of the app named after the key in lower case (`fetchImage` →
 *   `R.drawable.fetchimage`); 0 when there is none.
 * - Module-scoped keys are looked up as `"<module>_<template>_<key>"`, then `"<module>_<key>"`, then `key`.
 * - A module's display name is its string `"<module>_name"`.
 */
object MooResources {

    const val TAG = "MooResources"
    /** The language whose strings every other language falls back to. */
    const val BASE_LANGUAGE = "es"
    const val STRINGS_FOLDER = "strings"
    const val FONTS_FOLDER = "fonts"

    private var strings: Map<String, String> = emptyMap()
    private var stringsLanguage: String? = null
    private val typefaces = mutableMapOf<String, Typeface?>()

    //region Strings

    /**
     * The text of [key], or null when no strings file holds it.
     */
    fun getStringOrNull(key: String): String? = loadedStrings()[key]

    /**
     * The text of [key], or the key itself when no strings file holds it.
     */
    fun getString(key: String): String = getStringOrNull(key) ?: key

    /**
     * The text of [key], or the key itself when no strings file holds it.
     */
    fun getMooString(key: String): String = getString(key)

    /**
     * The text of [key] for a module template: `"<module>_<template>_<key>"`, then `"<module>_<key>"`,
     * then `key`; the key itself when none exists.
     */
    fun getMooString(moduleId: String, templateId: String, key: String): String =
        scopedKeys(moduleId, templateId, key).firstNotNullOfOrNull { getStringOrNull(it) } ?: key

    /**
     * The display name of a module: its string `"<moduleId>_name"`, or the module id when it has none.
     */
    fun getMooModuleName(moduleId: String): String = getStringOrNull("${moduleId}_name") ?: moduleId

    @Synchronized
    private fun loadedStrings(): Map<String, String> {
        val tag = MooLanguageHelper.getLanguage() ?: Locale.getDefault().toLanguageTag()
        if (tag != stringsLanguage) {
            val merged = mutableMapOf<String, String>()
            listOf(BASE_LANGUAGE, tag.substringBefore('-'), tag).distinct().forEach { readStrings(it, merged) }
            strings = merged
            stringsLanguage = tag
        }
        return strings
    }

    private fun readStrings(language: String, into: MutableMap<String, String>) {
        val assets = AndroidApplication.applicationContext().assets
        val folder = "$STRINGS_FOLDER/$language"
        (assets.list(folder) ?: emptyArray()).filter { it.endsWith(".json") }.sorted().forEach { file ->
            try {
                val json = JSONObject(assets.open("$folder/$file").bufferedReader().use { it.readText() })
                json.keys().forEach { into[it] = json.getString(it) }
            } catch (e: Exception) {
                MooLog.e(TAG, "Strings file '$folder/$file' could not be loaded.", e)
            }
        }
    }

    //endregion

    //region Images, raw files, colours, fonts

    /**
     * The drawable named after [key] in lower case, or 0 when there is none.
     */
    fun getImage(key: String): Int = identifier(key, "drawable")

    /**
     * The drawable for [key] in a module template (same order as [getMooString]), or 0 when there is none.
     */
    fun getMooImage(moduleId: String, templateId: String, key: String): Int =
        scopedKeys(moduleId, templateId, key).map { identifier(it, "drawable") }.firstOrNull { it != 0 } ?: 0

    /**
     * The raw resource for [key] in a module template (same order as [getMooString]), or 0 when there is none.
     */
    fun getMooRaw(moduleId: String, templateId: String, key: String): Int =
        scopedKeys(moduleId, templateId, key).map { identifier(it, "raw") }.firstOrNull { it != 0 } ?: 0

    /**
     * The colour of a `"#RRGGBB"` / `"#AARRGGBB"` code; transparent when it does not parse.
     */
    fun getColor(colorCode: String): Int =
        try {
            Color.parseColor(colorCode)
        } catch (e: IllegalArgumentException) {
            MooLog.e(TAG, "Bad colour code '$colorCode'.")
            Color.TRANSPARENT
        }

    /**
     * The user's font scale (1.0 = normal text size).
     */
    @get:JvmName("fontScaleProp")
    val fontScale: Float
        get() = AndroidApplication.applicationContext().resources.configuration.fontScale

    /**
     * The user's font scale (1.0 = normal text size).
     */
    fun getFontScale(): Float = fontScale

    /**
     * The typeface of the font file `assets/fonts/<fontFamily>`, or null when it can't be loaded.
     */
    @Synchronized
    internal fun getTypeface(fontFamily: String): Typeface? =
        typefaces.getOrPut(fontFamily) {
            try {
                Typeface.createFromAsset(AndroidApplication.applicationContext().assets, "$FONTS_FOLDER/$fontFamily")
            } catch (e: Exception) {
                MooLog.e(TAG, "Font '$fontFamily' could not be loaded.", e)
                null
            }
        }

    private fun identifier(key: String, type: String): Int {
        val context = AndroidApplication.applicationContext()
        return context.resources.getIdentifier(key.lowercase(Locale.ROOT), type, context.packageName)
    }

    //endregion

    /**
     * The keys to try, most specific first: `"<module>_<template>_<key>"`, `"<module>_<key>"`, `key`
     * (a null or empty id drops its level).
     */
    internal fun scopedKeys(moduleId: String?, templateId: String?, key: String): List<String> {
        val keys = mutableListOf<String>()
        if (!moduleId.isNullOrEmpty()) {
            if (!templateId.isNullOrEmpty()) keys.add("${moduleId}_${templateId}_$key")
            keys.add("${moduleId}_$key")
        }
        keys.add(key)
        return keys
    }
}
