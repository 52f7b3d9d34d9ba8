/*
 * Callback fired when an item in a request inbox list is clicked.
 */
package com.melralor.subjectsenrollment.templates

import com.melralor.subjectsenrollment.module.data.RequestItem

interface RequestInboxListContract {
    fun onRequestItemClick(requestItem: RequestItem)
}
