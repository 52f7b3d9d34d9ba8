/*
 * Declares two navigation calls: one opens composition for a request item with its data, and the
 * other opens the request list with a refresh flag.
 */
package com.melralor.subjectsenrollment.module

import com.melralor.subjectsenrollment.module.data.RequestData
import com.melralor.subjectsenrollment.module.data.RequestItem

interface RequestModule {
    fun goToRequestCompose(requestItem: RequestItem, requestData: RequestData)
    fun goToRequestList(refreshList: Boolean)

}
