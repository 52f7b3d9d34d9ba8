package com.melralor.finance.templates.selectionList

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.finance.module.data.Currency
import com.melralor.finance.module.data.PaymentData
import com.melralor.finance.module.data.Payments
import com.melralor.finance.module.interfaces.FinanceModule
import com.melralor.finance.module.interfaces.FinanceTemplate
import com.melralor.finance.templates.ListUiToTemplateContract
import com.melralor.finance.templates.selectionList.ui.FinanceSelectionListFragment

/**
 * MooTemplateController subclass that contains the Finance Selection List Template.
 * Implements the ListUiToTemplateContract and FinanceTemplate interfaces.
 * @param configuration - The template configuration.
 * Inherits from [MooTemplateController] class.
 */
internal class FinanceSelectionListTemplateController(val configuration: TemplateConfiguration): MooTemplateController(configuration),ListUiToTemplateContract,
    FinanceTemplate {

    /**
     * Set once in init and reused, so each show() call pushes the same fragment instance.
     */
    override var view: MooFragment
        protected set

    init {
        // A fresh Bundle is attached here so the safe calls in show() always have arguments to
        // write into.
        view = FinanceSelectionListFragment().apply {
            arguments = Bundle()
            arguments?.putString("templateId",configuration.id)
        }
    }

    /**
     * Show the FinanceSelectionListFragment.
     */
    override fun show(type: String, paymentOk: Boolean, paymentTitle: String) {
        // These keys overwrite earlier values in the shared bundle, so the pushed fragment reads
        // only the latest type, flag and title.
        view.arguments?.putSerializable("PaymentType", type)
        view.arguments?.putBoolean("paymentOk", paymentOk)
        view.arguments?.putSerializable("paymentTitle", paymentTitle)
        // Arguments are filled before the push so the fragment already holds them when it is
        // shown.
        Navigator.push(view)
    }

    /**
     * Triggered when a finance is clicked.
     *
     * @param type The payment type of the clicked finance item.
     * @param paymentTitle The payment title of the clicked finance item.
     */
    override fun selectedFinance(type: String,paymentTitle: String) {
        (moduleController as FinanceModule).onSelectionListShow(type,paymentTitle)
    }

    /**
     * Triggered when the payment summary is requested.
     *
     * @param payList The selected payments.
     */
    override  fun summaryShow(payList: List<PaymentData>, currency: Currency, subTotal: Float){
        (moduleController as FinanceModule).onSummaryShow(payList,currency,subTotal)
    }

    /**
     * Triggered when the paid summary is clicked.
     *
     * @param paidSummary The paid summary data.
     */
    override fun onPaidSummary(paidSummary: Payments, currency: Currency) {
        (moduleController as FinanceModule).onPaidSummary(paidSummary,currency)
    }

    }
