/*
 * Serializable currency entity holding its code, symbol, locale, which side the symbol sits on,
 * and separators.
 */
package com.melralor.finance.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Currency(
		val code: String,
		val symbol: String,
		val locale: String,
		val symbolLeft: Boolean,
		val separators: Separators
    ) : MooEntity
