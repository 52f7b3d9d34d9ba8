/*
 * Holds one payment record, with its amounts, date and method as nullable strings plus its item
 * list, serializable and usable as a MooEntity.
 */
package com.melralor.finance.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * Only summaryUrl has a default, an empty string when omitted; items has no default and is not
 * nullable.
 */
@Serializable
data class Payments(
    val operationIdentifier: String?,
    val total: String?,
    val subtotal: String?,
    val expenses: String?,
    val condonations: String?,
    val paymentDate: String?,
    val paymentMethod: String?,
    val items: List<Items>,
    val summaryUrl: String? = ""
) : MooEntity
