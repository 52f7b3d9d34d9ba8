/*
 * Creates the emergency dashboard widget and sends its tap back to the emergency module. getWidget
 * builds an EmergencyModuleWidget and passes this controller as both its UI contract and its
 * widget controller. The widget later calls loadEmergencyFromWidget, which hands the request to
 * moduleController.
 */
package com.melralor.emergency.templates.widget.dashboardWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.emergency.module.interfaces.EmergencyModule
import com.melralor.emergency.module.interfaces.EmergencyTemplate
import com.melralor.emergency.module.interfaces.EmergencyWidgetUiToControllerContract
import com.melralor.emergency.templates.widget.dashboardWidget.ui.EmergencyModuleWidget

class EmergencyDashBoardWidgetTemplateController(
    configuration: TemplateConfiguration
) : MooWidgetController(configuration), EmergencyWidgetUiToControllerContract,EmergencyTemplate {

    private lateinit var emergencyModuleWidget: EmergencyModuleWidget

    override fun getWidget(): MooWidget? {
        // Each call builds a new widget and replaces the stored reference.
        emergencyModuleWidget = EmergencyModuleWidget(this,this)
        return emergencyModuleWidget
    }
    /**
     * The cast throws if moduleController is null or is not an EmergencyModule.
     */
    override fun loadEmergencyFromWidget() {
        (moduleController as EmergencyModule).loadEmergencyFromWidget()
    }



}
