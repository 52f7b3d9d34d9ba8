/*
 * Routes the module's events: "show" opens the class list with nothing selected, and
 * "dashboardWidget" builds the dashboard widget through its widget controller; any other event
 * loads nothing and yields no widget. The activity and the widget controller both reach the class
 * data through the repository held here. Widget taps come back through loadList. loadList fetches
 * the list template controller before any navigation, so the same controller is shown whether the
 * module's activity has to start first or is already open.
 */
package com.melralor.myclasses.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.myclasses.module.data.Repository
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.module.ui.MyClassesActivity
import com.melralor.myclasses.templates.list.MyClassesListTemplateController

/**
 * The "my classes" module: the week's class list ("show") and today's classes on the dashboard
 * ("dashboardWidget").
 */
class MyClassesModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration) {

    companion object {
        const val TAG = "MyClassesModuleController"
        const val LIST_TEMPLATE = "list"
        const val DASHBOARD_WIDGET = "dashboardWidget"
    }

    /**
     * Built on first use from moduleId, so nothing is created until something asks for it.
     */
    val repository by lazy { Repository(moduleId) }

    override fun getActivity(): Class<out MooActivity> = MyClassesActivity::class.java

    override fun load(event: String, context: MooContext?) {
        when (event) {
            "show" -> loadList(null)
        }
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? = when (event) {
        DASHBOARD_WIDGET -> getInstanceWidgetController(DASHBOARD_WIDGET, context).getWidget()
        else -> null
    }

    /**
     * Opens the class list, in the module's activity, with [userClass] (when given) expanded.
     */
    fun loadList(userClass: UserClass?) {
        val controller = getInstanceTemplateController(LIST_TEMPLATE) as MyClassesListTemplateController
        // When the module's activity must be started first, the list is shown only from that
        // activity's onCreated callback; otherwise it is pushed at once.
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(activity, moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    controller.show(userClass)
                }
            })
        } else {
            controller.show(userClass)
        }
    }
}
