/*
 * Connects the dashboard widget to the module. It builds the widget, passing itself twice along
 * with the showAlertBar setting, and forwards sync requests to the repository's widget load. Card
 * taps become the module's list navigation, with the tapped class selected or with none. The
 * module controller is reached through a cast on each use.
 */
package com.melralor.myclasses.widgets.dashboardWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.myclasses.module.MyClassesModuleController
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.module.interfaces.WidgetRepositoryCommunication
import com.melralor.myclasses.widgets.MyClassesWidgetUiToControllerContract
import com.melralor.myclasses.widgets.dashboardWidget.ui.MyClassesWidget

/**
 * Today's classes on the dashboard. The widget's "custom" may set "showAlertBar" (true/false) and
 * "widgetPageCount".
 */
class MyClassesWidgetController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration), MyClassesWidgetUiToControllerContract {

    private val module: MyClassesModuleController
        get() = moduleController as MyClassesModuleController

    override fun myClassesDetailViaWidgetClick(data: UserClass) = module.loadList(data)

    override fun goToMyClassesListViaWidgetClick() = module.loadList(null)

    override fun syncDashboardMyClassesWidget(
        widgetRepositoryCommunication: WidgetRepositoryCommunication,
        forceUpdate: Boolean
    ) = module.repository.loadWidget(widgetRepositoryCommunication, forceUpdate)

    /**
     * A missing showAlertBar gives null; a value that is not a Boolean fails the cast.
     */
    override fun getWidget(): MooWidget =
        MyClassesWidget(this, this, getConfiguration().custom?.get("showAlertBar") as Boolean?)
}
