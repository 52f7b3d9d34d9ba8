package com.melralor.subjectsenrollment.module.data

/**
 * Cells of the weekly grid, one list per day column (index = columnIndex - 1).
 */
data class MatrixBluePrint(
    val bluePrint: MutableList<MutableList<CellData>>
)
