package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.Serializable

/**
 * One class of the user: its times (backend UTC dates), place, messages and subject.
 * [upComing] and [upComingDifference] are not sent: the screens compute them (0 = over or another
 * day, 1 = in progress, 2 = starting soon with the minutes left, 3 = later).
 */
@Serializable
data class UserClass(
    val type: String = "",
    val startTime: String,
    val endTime: String,
    val location: String? = null,
    val section: String? = null,
    val message: String? = null,
    val alerts: List<Alert>? = null,
    val events: List<String>? = null,
    val moreDetails: List<MoreDetail>? = null,
    val subjectContext: SubjectContext,
    /** Where the classroom is, for a map; null when the class has none. */
    val jsonObject: Map<String, String>? = null,
    val checkInAllowed: Boolean? = null,
    var upComing: Int = 0,
    var upComingDifference: String = ""
) : MooEntity
