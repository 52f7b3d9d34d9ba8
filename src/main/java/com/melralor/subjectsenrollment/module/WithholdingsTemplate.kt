/*
 * Withholdings screen contract: loadHolds passes the hold strings to show.
 */
package com.melralor.subjectsenrollment.module

interface WithholdingsTemplate {
    fun show(holds: List<String>)
}
