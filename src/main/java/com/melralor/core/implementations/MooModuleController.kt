package com.melralor.core.implementations

import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.publicinterfaces.MooAppListener
import com.melralor.core.publicinterfaces.MooSession
import com.melralor.core.ui.components.ListState
import kotlinx.serialization.json.JsonElement

/**
 * Base controller of a module. Creates the module's template and widget controllers
 * and provides access to the moduleId.
 */
abstract class MooModuleController(@get:JvmName("configurationProp") val configuration: ModuleConfiguration) {

    /**
     * ModuleId from [ModuleConfiguration.id]
     */
    val moduleId: String = configuration.id

    /**
     * Session of the current user, created lazily.
     */
    val session: MooSession by lazy { moduleSession() }

    /**
     * Checks whether the current user may perform [operation] in this module.
     */
    fun isUserAllowed(operation: Operations, allowDefault: Boolean = true): Boolean {
        // The operation is passed to PermissionManager by its enum name. allowDefault is forwarded
        // unchanged.
        return PermissionManager.hasPermission(moduleId, operation.name, allowDefault)
    }

    /**
     * Register context when a request context is being opened.
     */
    fun registerContext(type: MooContext.ContextType? = null, contextId: String? = null) {
        // The context id is contextId, or moduleId when null, with the type's name appended
        // directly and no separator. For example, moduleId "m1" with no type registers "m1".
        MooApplication.registerContext(moduleId, (contextId ?: moduleId) + type.let {
            it?.name
        }.orEmpty())
    }

    /**
     * Registers a context using the moduleId as context id.
     */
    fun registerContext(type: MooContext.ContextType? = null) {
        // Passing null makes moduleId the context id.
        registerContext(type, null)
    }

    //Plugin controller added
    open fun getPlugin(): MooAppListener {
        // Calling this without an override throws NotImplementedError.
        TODO("Must be implemented")
    }

    /**
     * Same as [getPlugin].
     */
    val plugin: MooAppListener
        @JvmName("pluginProp") get() = getPlugin()

    /**
     * Same as [configuration].
     */
    fun getConfiguration(): ModuleConfiguration = configuration

    /**
     * Same as [templates].
     */
    fun getTemplates(): MutableMap<String, MooTemplateController> = templates

    //List of all Templates in the Module
    @get:JvmName("templatesProp")
    var templates = mutableMapOf<String, MooTemplateController>()
        /**
         * Only subclasses can swap the map, but callers can still add or remove entries.
         */
        protected set

    //List of all Widgets in the Module
    var widgets = mutableMapOf<String, MooWidgetController>()
        protected set

    //Factory that creates the module's controllers
    lateinit var factory: MooFactory

    //Activity of the moduleController
    lateinit var view: MooActivity

    /**
     * Allows the developer to get instances of the TemplateController using a [templateId]
     * defined in configuration.json.
     * @param templateId tag of desired template in json
     * @param context context of the callback of the template
     * @param templateAlias the key for the template menu item. Useful if ID is blank.
     * @return an instance of the controller
     */
    fun getInstanceTemplateController(
        templateId: String,
        context: MooContext? = null,
        templateAlias: String? = null
    ): MooTemplateController {
        // A null from the factory is reported with the same "does not exist" exception as a
        // missing configuration entry.
        return configuration.templates[templateId]?.let {
            factory.createTemplate(it)?.apply {
                // The controller is stored under templateAlias when given, so a second call with
                // the same key replaces the earlier controller in templates.
                val templateKey = templateAlias ?: templateId
                key = templateKey
                moduleController = this@MooModuleController
                this.context = context
                templates[templateKey] = this
            }
        } ?: throw MooException("Template configuration for '$templateId' does not exist.")
    }

    /**
     * Allows the developer to get instances of the DialogTemplateController using a [templateId]
     * defined in configuration.json.
     * @param templateId tag of desired template in json
     * @return an instance of the controller
     */
    fun getInstanceTemplateDialogController(templateId: String): MooDialogTemplateController =
        factory.createDialogTemplate(configuration.templates[templateId]!!).apply {
            // An unknown templateId fails here with a NullPointerException, not a MooException.
            // Dialog controllers are not recorded in templates.
            moduleController = this@MooModuleController
        }

    /**
     * This will be initiated when a user proceeds to the widgetListView.
     */
    open fun loadWidgetList() {}

    /**
     * This can be used to load a widget when it is launched.
     * @param templateId tag of desired widget
     * @param context context of the callback of the widget
     * @return an instance of the controller
     */
    fun getInstanceWidgetController(
        templateId: String,
        context: MooContext? = null
    ): MooWidgetController {
        // Widgets are keyed by templateId only, so requesting the same widget again replaces the
        // stored controller.
        return configuration.templates[templateId]?.let {
            factory.createWidget(it)?.apply {
                moduleController = this@MooModuleController
                this.context = context
                widgets[templateId] = this
            }
        }
            ?: throw MooException("Template configuration for '$templateId' does not exist.")
    }

    /**
     * Can be overridden to initialize the module.
     */
    open fun init() {}

    open fun notification(event: String, context: MooContext?) {}

    /**
     * Activity class used by this module.
     */
    open fun getActivity(): Class<out MooActivity>? {
        return MooActivity::class.java
    }

    /**
     * Same as [getActivity].
     */
    val activity: Class<out MooActivity>?
        @JvmName("activityClass") get() = getActivity()

    /**
     * @return mooWidget for the given event, or null.
     */
    open fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        return null
    }

    /**
     * By default every event is accepted.
     */
    open fun eventCheck(event: String, context: MooContext?): Boolean {
        return true
    }

    /**
     * Requests a context for the given event and passes it to [callback].
     */
    open fun request(event: String, context: MooContext?, callback: (MooContext) -> Unit) {}

    open fun subjectRequest(event: String, callback: (List<SubjectContext>, ListState) -> Unit) {}

    /**
     * @return a [MooWidget] for the given event, or null.
     */
    open fun widget(event: String, context: MooContext?): MooWidget? {
        return null
    }

    open fun load(event: String, context: MooContext?) {
    }

    /**
     * @return context built from [context] for the requested module, or null.
     */
    open fun getContext(context: JsonElement, type: String): BaseContext? {
        return null
    }

}
