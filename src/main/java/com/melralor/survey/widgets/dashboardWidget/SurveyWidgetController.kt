/*
 * Connects the survey dashboard widget to the survey module: the widget's clicks come back through
 * the contract methods and become module loads.
 */
package com.melralor.survey.widgets.dashboardWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.survey.module.SurveyController
import com.melralor.survey.module.data.Survey
import com.melralor.survey.widgets.SurveyWidgetUiToControllerContract
import com.melralor.survey.widgets.dashboardWidget.ui.SurveyWidget

/**
 * The available surveys on the dashboard. The widget's "custom" may set "widgetPageCount".
 */
class SurveyWidgetController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration), SurveyWidgetUiToControllerContract {

    /**
     * The cast runs on every read, so a module controller that is not a SurveyController fails at
     * the first click.
     */
    private val module: SurveyController
        get() = moduleController as SurveyController

    override fun clickSurveyWidget() = module.loadList()

    override fun passSurveyWidgetData(survey: Survey) = module.loadSurvey(survey.id)

    /**
     * This controller is passed as both constructor arguments.
     */
    override fun getWidget(): MooWidget = SurveyWidget(this, this)
}
