/*
 * Callbacks a widget repository uses to report loaded announcement lists, failures and retries.
 */
package com.melralor.announcement.module.interfaces

import com.melralor.announcement.module.data.AnnouncementListData

interface WidgetRepositoryCommunication {
    fun passDataToWidget(data: AnnouncementListData)
    fun passWidgetFailure(error:Exception)
    fun passWidgetRetry()
}
