/*
 * Sets the default Locale and TimeZone before each test and restores them afterwards, so month
 * names, number output and zone conversion do not depend on the machine. With the zone set to
 * America/Santiago, a Z timestamp that still prints as 23:21 shows the formatting uses UTC rather
 * than the default zone. The tests cover dates, MooDate, currency and colour helpers, and each
 * function is called both ways where the code offers a plain and an extension form.
 */
package com.melralor.core.utils

import com.melralor.core.implementations.MooException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import java.util.Locale
import java.util.TimeZone

class UtilsTest {

    /**
     * Read when the instance is built, before setUp changes them; JUnit builds one instance per
     * test, so tearDown restores the values from before that test.
     */
    private val locale = Locale.getDefault()
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        Locale.setDefault(Locale.US)
        TimeZone.setDefault(TimeZone.getTimeZone("America/Santiago"))
    }

    @After
    fun tearDown() {
        Locale.setDefault(locale)
        TimeZone.setDefault(zone)
    }

    @Test
    fun backendDatesAreFormattedInUtcAndBadOnesGiveBlank() {
        assertEquals("17/04/2020 23:21", getFormattedDate("2020-04-17T23:21:49.788Z", "dd/MM/yyyy HH:mm"))
        assertEquals("Friday, 17 Apr", "2020-04-17T23:21:49.788Z".getFormattedDate("EEEE, dd MMM"))
        assertEquals("", getFormattedDate("17/04/2020", "dd/MM/yyyy"))
        assertEquals("", getFormattedDate(null, "dd/MM/yyyy"))
    }

    @Test
    fun dayTextRoundTripsAndMismatchGivesNull() {
        val day = getDate("2020-04-17T23:21:49.788Z").getDateToString("dd-MM-yyyy")
        assertEquals("17-04-2020", day)
        assertEquals(getStringToDate("17-04-2020", "dd-MM-yyyy"), day.getStringToDate("dd-MM-yyyy"))
        // Text that does not fit the pattern gives null rather than throwing.
        assertNull("2020-04-17".getStringToDate("dd-MM-yyyy"))
        assertNull(getDate(null))
    }

    @Test
    fun mooDateReadsDatesInUtcAndTimesAsGiven() {
        assertEquals("17/04/20 23:21", MooDate("2020-04-17T23:21:49.788Z").getCustomFormat("dd/MM/yy HH:mm"))
        // TIME values keep the clock time given: 14:05 prints as 02:05 PM under the US locale.
        assertEquals("02:05 PM", MooDate("14:05", "HH:mm", MooDate.Type.TIME).getCustomFormat("hh:mm a"))
    }

    @Test(expected = MooException::class)
    fun mooDateRejectsUnparsableText() {
        MooDate("tomorrow")
    }

    @Test
    fun currencyUsesTheGivenSeparatorsSideAndTheLocaleDecimals() {
        // The caller's thousands and decimal separators and the symbol side are used, while the
        // number of decimals follows the language tag: under es-CL, 1234567.5 rounds up to
        // 1.234.568 with none.
        assertEquals("$1,234,567.50", formatCurrency(1234567.5f, ",", ".", "$", "es-MX", true))
        assertEquals("1.234.568 $", formatCurrency(1234567.5f, ".", ",", "$", "es-CL", false))
        assertEquals("€1 000,25", formatCurrency(1000.25f, " ", ",", "€", "es", true))
    }

    @Test
    fun coloursTakeTheOpacityPercentAndPrintAsRgb() {
        val color = 0xFF336699.toInt()
        // 50 percent gives alpha 0x80; a null opacity gives full alpha 0xFF, and 0 gives alpha 0;
        // toRGB prints without the alpha byte.
        assertEquals(0x80336699.toInt(), addAlpha(color, 50))
        assertEquals(color, 0x00336699.addAlpha(null))
        assertEquals(0x00336699, color.addAlpha(0))
        assertEquals("#336699", color.toRGB())
    }
}
