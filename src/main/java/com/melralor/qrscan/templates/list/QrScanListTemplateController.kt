/*
 * Pushes the QRScanFragment scanner and forwards the urls it reports to the module controller,
 * which opens the web view. The fragment reaches urlScanned through templateController, which show
 * sets.
 */
package com.melralor.qrscan.templates.list

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.qrscan.module.interfaces.QrScanModule
import com.melralor.qrscan.module.interfaces.QrScanTemplate
import com.melralor.qrscan.templates.ListUiToTemplateContract
import com.melralor.qrscan.templates.list.ui.QRScanFragment

/**
 * The scanner screen.
 */
class QrScanListTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), QrScanTemplate, ListUiToTemplateContract {

    override var view: MooFragment = MooFragment.newInstance(::QRScanFragment, configuration.id)
        protected set

    override fun show() {
        // Set before the push on every show, so the fragment finds this controller once it runs.
        view.templateController = this
        Navigator.push(view)
    }

    /**
     * The cast fails with ClassCastException if the module controller does not implement
     * QrScanModule.
     */
    override fun urlScanned(title: String, url: String) =
        (moduleController as QrScanModule).loadInternalWebview(title, url)

    companion object {
        const val TAG = "QrScanListTemplateController"
    }
}
