package com.melralor.core.implementations

import com.melralor.core.implementations.configuration.TemplateConfiguration

/**
 * Base controller of a template (one screen of a module). Created by [MooFactory] from the
 * template's configuration entry; [MooModuleController.getInstanceTemplateController] sets
 * [key], [moduleController] and [context].
 */
abstract class MooTemplateController(val conf: TemplateConfiguration) {

    /**
     * Template id from [TemplateConfiguration.id].
     */
    val id: String = conf.id

    /**
     * Key the controller is stored under in its module's templates (template alias or id).
     */
    var key: String = conf.id

    /**
     * Module controller that created this template.
     */
    @get:JvmName("moduleControllerProp")
    @set:JvmName("moduleControllerProp")
    lateinit var moduleController: MooModuleController

    /**
     * Context the template was requested with.
     */
    var context: MooContext? = null

    /**
     * Fragment of the template, pushed through [Navigator].
     */
    abstract var view: MooFragment
        protected set

    /**
     * Module controller that created this template.
     */
    fun getModuleController(): MooModuleController = moduleController
}
