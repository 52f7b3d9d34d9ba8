/*
 * Serializable list of matched subjects, with a mutable type field that stays null unless set.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Search(
    val result: List<Subject>,
    var type: SearchType? = null
): MooEntity
