/*
 * Supplies the widget view for this template and forwards the widget's welcome request to the
 * module controller, which must be a WidgetModule for the cast to succeed.
 */
package com.melralor.subjectsenrollment.templates.widget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.subjectsenrollment.module.WidgetModule
import com.melralor.subjectsenrollment.templates.widget.ui.WidgetView

class WidgetTemplateController(configuration: TemplateConfiguration) : MooWidgetController(configuration), WidgetController {

    private var widgetView: WidgetView? = null

    /**
     * Each call builds a fresh WidgetView bound to this controller and replaces the stored one.
     */
    override fun getWidget(): MooWidget {
        widgetView = WidgetView(this)
        return widgetView!!
    }

    override fun loadWelcome() {
        super.getModuleController().let {
            (it as WidgetModule).loadWelcome()
        }
    }
}
