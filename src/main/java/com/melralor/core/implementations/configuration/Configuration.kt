package com.melralor.core.implementations.configuration

import com.melralor.core.implementations.MooEvent
import com.melralor.core.publicinterfaces.MooConfiguration

/**
 * A configuration a role can use (an entry of "configurations"): its home event, side menu and
 * dashboard.
 */
@Suppress("UNCHECKED_CAST")
class Configuration(override val id: String, values: Map<String, Any?>) : MooConfiguration {

    /**
     * Display name ("name"), the id if absent.
     */
    override val name: String = values["name"] as String? ?: id

    /**
     * Event opened at start ("home", spec "module.event").
     */
    val home: MooEvent? = (values["home"] as String?)?.let { MooEvent(it) }

    /**
     * Module ids listed in the side menu ("menu").
     */
    val menu: List<String> = (values["menu"] as List<String>?).orEmpty()

    /**
     * Widgets shown on the dashboard ("dashboard", specs "module.widgetTemplateId").
     */
    val dashboard: List<MooEvent> = (values["dashboard"] as List<String>?).orEmpty().map { MooEvent(it) }

    /**
     * Permission rules ("permissions", module id → operation name → allowed).
     */
    val permissions: Map<String, Map<String, Boolean>> = (values["permissions"] as Map<String, Map<String, Boolean>>?).orEmpty()
}
