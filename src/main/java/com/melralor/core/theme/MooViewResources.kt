package com.melralor.core.theme

import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import java.io.Serializable

/**
 * Strings, images and theme of one module template, passed to views and in Bundles (`"viewResources"`).
 * Lookups use the base module id, the part before the first `_` (a role-specific module such as
 * `grades_student` reads the resources of `grades`).
 */
class MooViewResources(moduleId: String, templateId: String, templateKey: String? = null) : Serializable {

    /** The module id as given. */
    @get:JvmName("moduleIdProp")
    val moduleId: String = moduleId

    /** The template id. */
    @get:JvmName("templateIdProp")
    val templateId: String = templateId

    /** The key the template is configured under, when it differs from the id. */
    val templateKey: String? = templateKey

    /** The module id the lookups use. */
    val baseModuleId: String = moduleId.substringBefore('_')

    /** The theme of this template. */
    @get:JvmName("themeProp")
    val theme: MooTheme = MooTheme(baseModuleId, templateId)

    /** The module id as given. */
    fun getModuleId(): String = moduleId

    /** The template id. */
    fun getTemplateId(): String = templateId

    /** The theme of this template. */
    fun getTheme(): MooTheme = theme

    /** The text of [key] for this template (see [MooResources.getMooString]). */
    fun getString(key: String): String = MooResources.getMooString(baseModuleId, templateId, key)

    /** The drawable of [key] for this template, 0 when there is none. */
    fun getImage(key: String): Int = MooResources.getMooImage(baseModuleId, templateId, key)

    companion object {
        const val TAG = "MooViewResources"
        private const val serialVersionUID = 1L
    }
}
