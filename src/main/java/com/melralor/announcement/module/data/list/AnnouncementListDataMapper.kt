package com.melralor.announcement.module.data.list

import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.core.utils.Mapper

/**
 * Turns a list answer into the stored announcements.
 */
class AnnouncementListDataMapper : Mapper<ListApi.DataZ, AnnouncementListData>() {
    override fun mapFrom(from: ListApi.DataZ) = AnnouncementListData(from.announcements?.toMutableList())
}
