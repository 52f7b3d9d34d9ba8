/*
 * Holds one payment record as a serializable MooEntity, with a mutable selection flag beside its
 * read-only fields.
 */
package com.melralor.finance.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import kotlinx.serialization.Serializable

/**
 * Decoding may omit dateType and isSelected because they have defaults; isSelected is the only
 * var, so selection changes in place and alters equals.
 */
@Serializable
data class  PaymentData(
    val reference: String,
    val description: String,
    val dueDate: String,
    val dateType: String? = null,
    val statusPayment: String?,
    val statusStyle: String?,
    val amount: Float,
    val amountDisplay: String,
    val statusVoucher: String?,
    val urlBoleto: String?,
    val moreInfo: List<MoreInfo>?,
    var isSelected: Boolean = false
): MooEntity
