package com.melralor.subjectsenrollment.module.data

/**
 * One cell of a day column of the weekly grid: its ISO start and end dates, its length in
 * minutes ([diff]) and its row label.
 */
data class CellData(
    val startDate: String,
    val endDate: String,
    val diff: Int,
    val label: String
)
