/*
 * Wraps a SummaryFragment, created once and tagged with the configuration id under "templateId",
 * as this finance template's view. show passes the payment summary and currency to that fragment
 * through its arguments and then navigates to it.
 */
package com.melralor.finance.templates.summary

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.finance.module.data.Currency
import com.melralor.finance.module.data.Payments
import com.melralor.finance.module.interfaces.FinanceTemplate
import com.melralor.finance.templates.summary.ui.SummaryFragment

class FinanceSummaryTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration), FinanceTemplate {

    override var view: MooFragment
        protected set

    init {
        val summaryFragment = SummaryFragment()
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        summaryFragment.arguments = bundle
        view = summaryFragment
    }

    override fun show(paidSummary: Payments?, currency: Currency?) {
        // Both values go into the bundle set in init, so each call overwrites the previous ones; a
        // null value is stored under its key rather than skipped.
        view.arguments?.putSerializable("paidSummary", paidSummary)
        view.arguments?.putSerializable("currency", currency)
        Navigator.push(view)
    }
}
