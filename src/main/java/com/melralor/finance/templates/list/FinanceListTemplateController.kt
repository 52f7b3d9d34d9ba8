/*
 * Links the finance list template to its screen. It builds a PaymentTypeListFragment that carries
 * the configuration id, shows it through Navigator, and forwards a chosen payment type to the
 * module controller.
 */
package com.melralor.finance.templates.list

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.finance.module.interfaces.FinanceModule
import com.melralor.finance.module.interfaces.FinanceTemplate
import com.melralor.finance.templates.ListUiToTemplateContract
import com.melralor.finance.templates.list.ui.PaymentTypeListFragment

class FinanceListTemplateController(val configuration: TemplateConfiguration) :
    ListUiToTemplateContract,
    MooTemplateController(configuration),
    FinanceTemplate {

    /**
     * The fragment is created eagerly when the controller is constructed. It receives the template
     * id as "templateId".
     */
    override var view: MooFragment = PaymentTypeListFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    /**
     * The cast throws a ClassCastException if moduleController is not a FinanceModule.
     */
    override fun selectedFinance(type: String, paymentTitle: String) {
        (this.moduleController as FinanceModule).onSelectionListShow(type, paymentTitle)
    }

    override fun show() {
        Navigator.push(this.view)
    }
}
