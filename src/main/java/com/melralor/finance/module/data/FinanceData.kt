/*
 * Bundles historical ranges, a currency, a selection list and optional more-info entries; only
 * moreInfo may be absent when decoded, defaulting to null.
 */
package com.melralor.finance.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import kotlinx.serialization.Serializable

@Serializable
data class FinanceData(
    val historicalRange: List<HistoricalRange>,
    val currency:Currency,
    val selectionList: List<SelectionList>,
    val moreInfo: List<MoreInfo>? = null
): MooEntity
