package com.melralor.core.implementations.configuration

import com.melralor.core.implementations.MooEvent

/**
 * Configuration of one module (an entry of "modules"): its controller class, templates, events
 * and custom values.
 */
@Suppress("UNCHECKED_CAST")
class ModuleConfiguration(val id: String, values: Map<String, Any?>) {

    /**
     * Class name of the module's MooModuleController ("class").
     */
    val className: String? = values["class"] as String?

    /**
     * Templates and widgets of the module by id ("templates").
     */
    val templates: Map<String, TemplateConfiguration> =
        (values["templates"] as Map<String, Map<String, Any?>>?)
            ?.mapValues { (templateId, template) -> TemplateConfiguration(templateId, template) }
            .orEmpty()

    /**
     * Events of other modules the module fires, by name ("events", spec "module.event").
     */
    val events: Map<String, MooEvent> =
        (values["events"] as Map<String, String>?)?.mapValues { MooEvent(it.value) }.orEmpty()

    /**
     * Module-specific values ("custom").
     */
    val custom: Map<String, Any?>? = values["custom"] as Map<String, Any?>?
}
