/*
 * Bundles the academic calendar item list with optional filter data and a plotting matrix as one
 * serializable MooEntity.
 */
package com.melralor.academiccalendar.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.ui.components.filter.FilterData
import kotlinx.serialization.Serializable

/**
 * Defaults of null make filterData and plotingMatrix optional when decoding; the property names,
 * including plotingMatrix, are the serialized keys.
 */
@Serializable
data class AcademicData(
    val academicCalendarList: List<AcademicCalendarItem>,
    val filterData: FilterData? = null,
    val plotingMatrix: PlottingMatrix? = null
) : MooEntity
