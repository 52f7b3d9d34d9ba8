package com.melralor.core.implementations

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.menu.ui.StatusManager
import com.melralor.core.publicinterfaces.MooSessionManager
import com.melralor.core.ui.components.ListState
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Creates the module controllers named in the configuration and routes events to them.
 */
object Router {

    const val TAG = "Router"

    private val instances = mutableMapOf<String, MooModuleController>()

    //region Module instances
    /**
     * The controller of [moduleId] if it has been created, else null.
     */
    fun getInstance(moduleId: String): MooModuleController? = instances[moduleId]

    /**
     * The controller of [moduleId], created from its configured class on first use.
     * @return null (logged) when the module is not configured or its class can't be created
     */
    @Synchronized
    fun getOrCreateInstance(moduleId: String): MooModuleController? {
        instances[moduleId]?.let { return it }
        val configuration = ConfigurationManager.appConfig.modules[moduleId]
            ?: return null.also { MooLog.e(TAG, "Module '$moduleId' is not configured") }
        val controller = MooFactory.instantiate(configuration.className, ModuleConfiguration::class.java, configuration)
                as? MooModuleController ?: return null
        controller.factory = MooFactory()
        instances[moduleId] = controller
        return controller
    }

    /**
     * The template controller stored under [templateId] in the module [moduleId], or null.
     */
    fun getTemplateInstance(moduleId: String, templateId: String): MooTemplateController? =
        getInstance(moduleId)?.templates?.get(templateId)

    /**
     * Creates the login module [moduleId].
     * @return the module when it is a session manager, else [default]
     */
    fun startLogin(moduleId: String, default: MooSessionManager): MooSessionManager =
        getOrCreateInstance(moduleId) as? MooSessionManager ?: default

    /**
     * Creates the plugin module [moduleId]; its [MooModuleController.plugin] gets the app events.
     */
    fun startPlugin(moduleId: String): MooModuleController? = getOrCreateInstance(moduleId)
    //endregion

    //region Events
    /**
     * Opens the home event of the current configuration, on the main thread.
     */
    fun start() = onMain {
        val home = ConfigurationManager.currentConfiguration()?.home
        if (home != null) triggerEvent(home, null) else MooLog.e(TAG, "No home event configured")
    }

    /**
     * Sends [event] with [context] to its module (created if needed), on the main thread.
     */
    fun triggerEvent(event: MooEvent, context: MooContext?) = onMain {
        val controller = getOrCreateInstance(event.moduleId)
        MooLog.d(TAG, "triggerEvent ($event)")
        if (controller != null && controller.eventCheck(event.event, context)) {
            controller.load(event.event, context)
        }
    }

    /**
     * The widget [event] names ("module.widgetTemplateId"), or null.
     */
    fun getWidget(event: MooEvent, context: MooContext?): MooWidget? =
        getOrCreateInstance(event.moduleId)?.getMooWidget(event.event, context)

    /**
     * Asks the module of [event] for the subjects; an unknown module answers an empty list in ERROR.
     */
    fun triggerSubjectRequest(event: MooEvent, callback: (List<SubjectContext>, ListState) -> Unit) {
        getOrCreateInstance(event.moduleId)?.subjectRequest(event.event, callback)
            ?: callback(emptyList(), ListState.ERROR)
    }

    /**
     * Opens [url]: an app link `<scheme>://<module>/<event>?<contextType>=<json>...` triggers that
     * event with the context parsed from its query; http(s) links open in the browser.
     */
    fun triggerDeeplink(url: String) = onMain {
        val uri = Uri.parse(url)
        val activity = Navigator.getCurrentActivity()
        if (uri.scheme == "http" || uri.scheme == "https") {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } else if (uri.host != null) {
            val query = uri.queryParameterNames.associateWith { name ->
                val value = uri.getQueryParameter(name).orEmpty()
                try { Json.parseToJsonElement(value) } catch (e: Exception) { JsonPrimitive(value) }
            }
            val event = MooEvent(uri.host + "." + (uri.pathSegments.firstOrNull() ?: MooEvent.DEFAULT_EVENT))
            triggerEvent(event, MooContext.parseContext(JsonObject(query), null))
        }
    }

    /**
     * The session has ended: starts a new one (its tokens dropped), tells every listener
     * ([AppEvent.onLogout]) and opens the home event again; [showMessage] also shows the
     * "sessionExpired" message.
     */
    fun triggerLogout(showMessage: Boolean) {
        MooLog.d(TAG, "Logout")
        ConfigurationManager.session.initialize()
        SystemEvents.appEventProcessor.onNext(AppEvent.onLogout)
        if (showMessage) {
            onMain { StatusManager.enqueueMessage(MooResources.getMooString("sessionExpired"), TAG, null) }
        }
        start()
    }
    //endregion

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
}
