/*
 * A serializable context that reads its token from the academicEventToken JSON key and always
 * reports its type as academiccalendar.
 */
package com.melralor.academiccalendar.module.data

import com.melralor.core.implementations.BaseContext

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AcademicCalendarContext(
    @SerialName("academicEventToken")
    override val token: String
) : BaseContext {
    override val type = "academiccalendar"
}
