package com.melralor.dashboard

import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.dashboard.template.ui.DashboardFragment

/**
 * Template of the dashboard's widget list.
 */
class DashboardTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration) {

    override var view: MooFragment = MooFragment.newInstance(::DashboardFragment, configuration.id)
        protected set

    /**
     * Pushes the widget list.
     */
    fun show() {
        Navigator.push(view)
    }

    /**
     * The widgets of the current configuration's "dashboard" list, in its order; a module that
     * gives no widget for its entry is left out.
     */
    fun getWidgetList(): List<MooWidget> =
        ConfigurationManager.currentConfiguration()?.dashboard.orEmpty().mapNotNull { event ->
            try {
                Router.getWidget(event, context)
            } catch (e: MooException) {
                MooLog.e(TAG, "No widget for '$event'", e)
                null
            }
        }

    companion object {
        const val TAG = "DashboardTemplateController"
    }
}
