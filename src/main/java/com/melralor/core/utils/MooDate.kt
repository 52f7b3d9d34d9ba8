package com.melralor.core.utils

import com.melralor.core.implementations.MooException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A date parsed from [text] with [format]. A [Type.DATE] is read and written in UTC, a
 * [Type.TIME] in the device's time zone. Throws [MooException] when [text] does not match
 * (strictly: no out-of-range fields).
 */
class MooDate(text: String, format: String = UTC_DATE_FORMAT, val type: Type = Type.DATE) {

    /** Kind of value: a backend date or a plain time of day. */
    enum class Type { DATE, TIME }

    /**
     * The parsed instant.
     */
    val date: Date = try {
        formatter(format).parse(text) ?: throw ParseException(text, 0)
    } catch (e: ParseException) {
        throw MooException("'$text' does not match '$format'", e)
    }

    /**
     * The date written with [format].
     */
    fun getCustomFormat(format: String): String = formatter(format).format(date)

    private fun formatter(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault()).apply {
        isLenient = false
        if (type == Type.DATE) timeZone = TimeZone.getTimeZone("UTC")
    }
}
