/*
 * Exposes the currency property of one FinanceSelectionListFragment as a mutable Kotlin property
 * reference: get and set read and write that fragment's currency, while name, owner and signature
 * describe it as the currency getter of FinanceSelectionListFragment.
 */
package com.melralor.finance.templates.selectionList.ui

import com.melralor.finance.module.data.Currency

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class SubTotalCurrencyReference(receiver: FinanceSelectionListFragment) :
    MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as FinanceSelectionListFragment).currency
    }

    /**
     * Any value that is not a Currency, null included, makes this cast throw.
     */
    override fun set(value: Any?) {
        (receiver as FinanceSelectionListFragment).currency = value as Currency
    }

    override val name: String get() {
        return "currency"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(FinanceSelectionListFragment::class.java)
    }

    override fun getSignature(): String {
        return "getCurrency()Lcom/melralor/finance/module/data/Currency;"
    }
}
