package com.melralor.core.implementations

import android.content.Context
import android.view.View
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.publicinterfaces.WidgetToHost
import com.melralor.core.theme.MooViewResources

/**
 * Generates single card based on data provided by host, it will relay any event to host to setup actions.
 */
abstract class MooWidget(val widgetController: MooWidgetController) {

    @set:JvmName("hostProp")
    var host: WidgetToHost? = null

    /**
     * Sets the host that shows this widget.
     */
    fun setHost(host: WidgetToHost?) {
        this.host = host
    }

    /**
     * Same as [getModuleName].
     */
    val moduleName: String
        @JvmName("moduleNameProp") get() = getModuleName()

    /**
     * Retrieves the name of the module.
     */
    fun getModuleName(): String {
        // Reading session creates it on first access.
        val role = widgetController.moduleController.session.currentRole.name
        // A role-specific moduleId such as "grades_student", with role "student", resolves to
        // "grades". Only the role suffix is removed, so "a_b_student" becomes
        // "a_b".
        return if (widgetController.moduleController.moduleId.contains("_$role")) {
            val id = widgetController.moduleController.moduleId.substringBeforeLast("_$role")
            MooResources.getMooModuleName(id)
        } else
            MooResources.getMooModuleName(widgetController.moduleController.moduleId)
    }

    /**
     * This provides easy access to resources
     */
    fun getString(key: String): String {
        val role = widgetController.moduleController.session.currentRole.name
        return if (widgetController.moduleController.moduleId.contains("_$role")) {
            val id = widgetController.moduleController.moduleId.substringBeforeLast("_$role")
            // The same role-suffix stripping applies to strings, with the widget's configuration
            // id as the second key.
            MooResources.getMooString(id, widgetController.configuration.id, key)
        } else
            MooResources.getMooString(
                widgetController.moduleController.moduleId,
                widgetController.configuration.id,
                key
            )
    }

    /**
     * This provides easy access to drawables
     */
    fun getImage(key: String): Int {
        val role = widgetController.moduleController.session.currentRole.name
        return if (widgetController.moduleController.moduleId.contains("_$role")) {
            val id = widgetController.moduleController.moduleId.substringBeforeLast("_$role")
            MooResources.getMooImage(id, widgetController.configuration.id, key)
        } else
            MooResources.getMooImage(
                widgetController.moduleController.moduleId,
                widgetController.configuration.id,
                key
            )
    }

    @get:JvmName("viewResourcesProp")
    val viewResources: MooViewResources by lazy {
        // Unlike getString and getImage, this uses the full moduleId, including any role suffix.
        // It is built once, on first access.
        MooViewResources(widgetController.moduleController.moduleId, widgetController.configuration.id)
    }
    /**
     * The theme is resolved once and reused afterwards.
     */
    @get:JvmName("themeProp")
    val theme: MooTheme by lazy { viewResources.getTheme() }

    /**
     * Same as [viewResources].
     */
    fun getViewResources(): MooViewResources = viewResources

    /**
     * Same as [theme].
     */
    fun getTheme(): MooTheme = theme

    abstract fun getWidgetView(context: Context): View

}
