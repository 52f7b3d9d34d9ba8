package com.melralor.core.implementations.configuration

/**
 * Configuration of one template or widget of a module (an entry of the module's "templates").
 */
@Suppress("UNCHECKED_CAST")
class TemplateConfiguration(val id: String, values: Map<String, Any?>) {

    /**
     * Class name of the template or widget controller ("class").
     */
    val className: String? = values["class"] as String?

    /**
     * Template-specific values ("custom").
     */
    @get:JvmName("customValues")
    val custom: Map<String, Any?>? = values["custom"] as Map<String, Any?>?

    /**
     * Whether the screen shows the header; null means the default ("showHeader").
     */
    val showHeader: Boolean? = values["showHeader"] as Boolean?

    /**
     * Screen name reported to analytics ("screenName").
     */
    val screenName: String? = values["screenName"] as String?

    /**
     * Same as [custom].
     */
    fun getCustom(): Map<String, Any?>? = custom
}
