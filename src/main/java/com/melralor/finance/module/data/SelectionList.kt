/*
 * Serializable record that holds a titled, typed list of PaymentData, with optional view flags, a
 * subtitle and total amount strings.
 */
package com.melralor.finance.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * When decoding, missing optional fields take their defaults; title and type have no default, so
 * the input must include them.
 */
@Serializable
data class SelectionList(
    val title: String,
    val hasPaidView: Boolean? = false,
    val hasPendingView: Boolean? = false,
    val subtitle: String? = "",
    val totalAmount: String? = "",
    val totalAmountDisplay: String? = "",
    val data: List<PaymentData>?,
    val type: String
) : MooEntity
