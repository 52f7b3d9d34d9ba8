package com.melralor.announcement.module.data.createAnnouncement

import com.melralor.announcement.module.data.CreateAnnouncementData
import com.melralor.core.utils.Mapper

/**
 * The answer is stored as it comes.
 */
class CreateAnnouncementDataMapper : Mapper<CreateAnnouncementData, CreateAnnouncementData>() {
    override fun mapFrom(from: CreateAnnouncementData) = from
}
