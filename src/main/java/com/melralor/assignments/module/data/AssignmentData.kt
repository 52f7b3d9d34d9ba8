/*
 * Serializable wrapper holding the module's list of assignment entries.
 */
package com.melralor.assignments.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class AssignmentData(var list: List<AssignmentList>): MooEntity
