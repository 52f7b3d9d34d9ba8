/*
 * Wraps a DetailFragment as a finance template. The fragment is built once with the template id in
 * its arguments. Each call to show adds the payment data to that same Bundle and then pushes the
 * fragment.
 */
package com.melralor.finance.templates.detail

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.finance.module.data.Currency
import com.melralor.finance.module.data.PaymentData
import com.melralor.finance.module.interfaces.FinanceTemplate
import com.melralor.finance.templates.detail.ui.DetailFragment

import java.io.Serializable

class FinanceDetailTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration),
    FinanceTemplate {

    override var view: MooFragment = DetailFragment().also {
        it.arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun show(payList: List<PaymentData>, currency: Currency?, subTotal: Float) {
        // Each call writes the same keys into the one shared Bundle, so later calls overwrite
        // earlier values. If arguments is null, the safe calls skip all three puts, but the
        // fragment is still pushed.
        view.arguments?.putFloat("subTotal", subTotal)
        view.arguments?.putSerializable("currency", currency as Serializable)
        view.arguments?.putSerializable("payList", payList as Serializable)
        Navigator.push(view)
    }
}
