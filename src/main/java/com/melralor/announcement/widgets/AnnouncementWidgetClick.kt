package com.melralor.announcement.widgets

import com.melralor.announcement.module.data.AnnouncementList

/**
 * Taps on the widget's rows.
 */
interface AnnouncementWidgetClick {
    /** An announcement row was tapped. */
    fun announcementDetailViaWidgetClick(data: AnnouncementList)
    /** The "go to list" row was tapped. */
    fun goToAnnouncementListViaWidgetClick()
}
