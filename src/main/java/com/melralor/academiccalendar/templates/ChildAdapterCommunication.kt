/*
 * Callback that passes a selected month, as a string, to its implementer.
 */
package com.melralor.academiccalendar.templates

interface ChildAdapterCommunication {
    fun getMonthSelected(selectedMonth: String)
}
