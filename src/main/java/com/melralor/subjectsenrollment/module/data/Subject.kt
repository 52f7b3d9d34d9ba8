/*
 * Serializable subject record implementing MooEntity; sections and status are mutable and default
 * to an empty list and null, so they can be set after construction.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import kotlinx.serialization.Serializable

@Serializable
data class Subject(
  val token: String,
  val name: String,
  val code: String,
  val optionalLabel: String? = null,
  var sections: MutableList<Section> = mutableListOf(),
  val moreInformation: List<MoreInfo> = listOf(),
  var status: SubjectType? = null) : MooEntity
