/*
 * Supplies the QR scan dashboard widget and passes its click on to the module. getWidget builds a
 * QrScanWidget that gets this controller both as its click contract and as its widget controller,
 * and loadQrScanFromWidget forwards the click to moduleController.
 */
package com.melralor.qrscan.templates.widget.dashboardWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.qrscan.module.interfaces.QrScanModule
import com.melralor.qrscan.module.interfaces.QrScanTemplate
import com.melralor.qrscan.module.interfaces.QrScanWidgetUiToControllerContract
import com.melralor.qrscan.templates.widget.dashboardWidget.ui.QrScanWidget

class QRScanDashboardWidgetTemplateController(configuration: TemplateConfiguration) : MooWidgetController(configuration), QrScanWidgetUiToControllerContract, QrScanTemplate {

    private lateinit var qrScanWidget: QrScanWidget

    override fun getWidget(): MooWidget {
        // Each call builds a new widget and replaces the stored reference.
        qrScanWidget = QrScanWidget(this, this)
        return qrScanWidget
    }

    /**
     * The cast fails at runtime if moduleController is not a QrScanModule.
     */
    override fun loadQrScanFromWidget() {
        (moduleController as QrScanModule).loadQrScanFromWidget()
    }

}
