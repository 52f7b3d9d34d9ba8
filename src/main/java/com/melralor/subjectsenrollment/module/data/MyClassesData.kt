/*
 * Groups weeks, schedule configuration, class list and filter data into one serializable
 * MooEntity.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.ui.components.filter.FilterData
import kotlinx.serialization.Serializable

/**
 * Only list and filterData may be null.
 */
@Serializable
data class MyClassesData(
    val weeks: Weeks,
    val configuration: ScheduleConfiguration,
    val list: List<UserClass>?,
    val filterData: FilterData?
): MooEntity
