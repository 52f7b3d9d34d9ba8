/*
 * Serializable MooEntity that wraps a single label string and stores nothing else.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class TypeData(
  val label: String
) : MooEntity
