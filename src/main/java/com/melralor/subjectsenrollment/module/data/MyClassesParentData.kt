/*
 * Pairs a nullable day string with a nullable, reassignable list of UserClass entries,
 * serializable as a MooEntity.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class MyClassesParentData(
    var day: String?,
    var myClassesChildList: List<UserClass>?
) : MooEntity
