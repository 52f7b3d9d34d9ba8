package com.melralor.announcement.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The announcements of a list or widget.
 */
@Serializable
data class AnnouncementListData(
    private val announcements: MutableList<AnnouncementList>? = null
) : MooEntity {
    /**
     * The announcements, null when the answer had none.
     */
    fun getAnnouncementList(): MutableList<AnnouncementList>? = announcements
}
