package com.melralor.core.implementations

import com.melralor.core.implementations.configuration.TemplateConfiguration

/**
 * Base controller of a dialog template, created by [MooFactory] from its configuration entry.
 */
abstract class MooDialogTemplateController(val conf: TemplateConfiguration) {

    /**
     * Template id from [TemplateConfiguration.id].
     */
    val id: String = conf.id

    /**
     * Module controller that created this dialog template.
     */
    lateinit var moduleController: MooModuleController
}
