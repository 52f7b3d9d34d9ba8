package com.melralor.publicdashboard.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The public dashboard's items, in the order they are shown.
 */
@Serializable
data class DashList(val list: List<DashItem>? = null) : MooEntity

/**
 * One item: an [IMAGE][Type.IMAGE] banner at [imageUrl], or the [WIDGET][Type.WIDGET] named by the
 * event [widget] ("module.widgetTemplateId").
 */
@Serializable
data class DashItem(val type: Type, val imageUrl: String? = null, val widget: String? = null) : MooEntity
