package com.melralor.core.utils

import android.net.Uri
import java.net.URI
import java.net.URISyntaxException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Currency
import java.util.Locale
import kotlin.math.roundToInt

//region Colours
/**
 * [color] with its alpha set to [opacity] percent (null counts as 100).
 */
fun addAlpha(color: Int, opacity: Int?): Int {
    val alpha = ((opacity ?: 100).coerceIn(0, 100) * 255 / 100f).roundToInt()
    return (color and 0x00FFFFFF) or (alpha shl 24)
}

/**
 * This colour with its alpha set to [opacity] percent, see [addAlpha].
 */
@JvmName("intAddAlpha")
fun Int.addAlpha(opacity: Int?): Int = addAlpha(this, opacity)

/**
 * This colour as "#RRGGBB" (alpha dropped).
 */
fun Int.toRGB(): String = String.format("#%06X", this and 0xFFFFFF)
//endregion

//region Text
/**
 * [text] with the first letter of each space-separated word in upper case.
 */
fun capitalizeWords(text: String): String = text.split(" ").joinToString(" ") { word ->
    word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
}

/**
 * This text with each word capitalized, see [capitalizeWords].
 */
@JvmName("stringCapitalizeWords")
fun String.capitalizeWords(): String = capitalizeWords(this)

/**
 * This text as a Uri; null when it is not a valid URI.
 */
fun String.toUri(): Uri? = try {
    URI(this)
    Uri.parse(this)
} catch (e: URISyntaxException) {
    null
}
//endregion

//region Currency
/**
 * [amount] with the given separators and [symbol] on the side [symbolLeft] says ("$1,234.50" or
 * "1.234,50 $"). The decimals are those of the currency of [locale] (a language tag, e.g. "es-MX"),
 * 2 when it has none.
 */
fun formatCurrency(
    amount: Float,
    thousandsSeparator: String,
    decimalSeparator: String,
    symbol: String,
    locale: String,
    symbolLeft: Boolean
): String {
    val digits = try {
        Currency.getInstance(Locale.forLanguageTag(locale)).defaultFractionDigits.coerceAtLeast(0)
    } catch (e: IllegalArgumentException) {
        2
    }
    val pattern = if (digits == 0) "#,##0" else "#,##0." + "0".repeat(digits)
    val plain = DecimalFormat(pattern, DecimalFormatSymbols(Locale.US)).format(amount.toDouble())
    val number = plain.map {
        when (it) {
            ',' -> thousandsSeparator
            '.' -> decimalSeparator
            else -> it.toString()
        }
    }.joinToString("")
    return if (symbolLeft) "$symbol$number" else "$number $symbol"
}
//endregion
