package com.melralor.core.utils

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The format of the dates the backend sends, in UTC.
 */
const val UTC_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

/**
 * A strict formatter of [pattern] in the default locale that reads and writes UTC, so the
 * device's time zone never moves a date.
 */
private fun utcFormat(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault()).apply {
    timeZone = TimeZone.getTimeZone("UTC")
    isLenient = false
}

//region Locale
/**
 * The locale of [context]'s configuration (the app language in language-configured contexts).
 */
fun getLocale(context: Context): Locale =
    ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()

/**
 * The locale of this context's configuration, see [getLocale].
 */
@JvmName("contextLocale")
fun Context.getLocale(): Locale = getLocale(this)
//endregion

//region Parsing
/**
 * Parses [date] with [inputFormat] in UTC; null when it does not match.
 */
fun getStringToDate(date: String, inputFormat: String): Date? = try {
    utcFormat(inputFormat).parse(date)
} catch (e: ParseException) {
    null
}

/**
 * Parses this text with [inputFormat] in UTC, see [getStringToDate].
 */
@JvmName("stringToDate")
fun String.getStringToDate(inputFormat: String): Date? = getStringToDate(this, inputFormat)

/**
 * Parses a backend date ([UTC_DATE_FORMAT]); null when missing or malformed.
 */
fun getDate(date: String?): Date? = date?.let { getStringToDate(it, UTC_DATE_FORMAT) }

/**
 * Parses this backend date, see [getDate].
 */
@JvmName("stringDate")
fun String?.getDate(): Date? = getDate(this)
//endregion

//region Formatting
/**
 * Formats this date with [format] in UTC; "" for null.
 */
fun Date?.getDateToString(format: String): String = this?.let { utcFormat(format).format(it) } ?: ""

/**
 * Rewrites a backend date ([UTC_DATE_FORMAT]) with [outputFormat], in UTC and the default locale;
 * "" when the date is missing or malformed.
 */
fun getFormattedDate(date: String?, outputFormat: String): String = getDate(date).getDateToString(outputFormat)

/**
 * Rewrites this backend date with [outputFormat], see [getFormattedDate].
 */
@JvmName("formattedDate")
fun String?.getFormattedDate(outputFormat: String): String = getFormattedDate(this, outputFormat)
//endregion
