package com.melralor.core.implementations.theme

import com.melralor.core.implementations.ThemeFiles
import java.io.Serializable

/**
 * The styles of one module template. Holds only the ids; the styles themselves are in the registry that
 * [ThemeFiles] loads, so a theme can travel in a Bundle.
 *
 * @param moduleId the module whose styles come first, or null for the global styles only.
 * @param templateId the template whose styles come before the module's.
 */
class MooTheme(val moduleId: String? = null, val templateId: String? = null) : Serializable {

    /**
     * The style named [identifier], looked up as `"<module>_<template>_<identifier>"`, then `"<module>_<identifier>"`, then
     * `identifier`; null when none exists.
     */
    fun getStyle(identifier: String): MooStyle? {
        val styles = ThemeFiles.styles()
        return MooResources.scopedKeys(moduleId, templateId, identifier).firstNotNullOfOrNull { styles[it] }
    }

    /**
     * The style named exactly [key] (no module or template prefix); null when none exists.
     */
    fun getStyle1(key: String): MooStyle? = ThemeFiles.styles()[key]

    companion object {
        const val TAG = "MooTheme"
        private const val serialVersionUID = 1L
    }
}
