/*
 * Wraps a nullable list of strings as a serializable MooEntity.
 */
package com.melralor.academiccalendar.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
class FilterKeyData(val list: List<String>?) :
    MooEntity
