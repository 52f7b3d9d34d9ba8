/*
 * Callback through which a request list UI asks its template to load one item's detail together
 * with its request data.
 */
package com.melralor.subjectsenrollment.templates

import com.melralor.subjectsenrollment.module.data.RequestData
import com.melralor.subjectsenrollment.module.data.RequestItem

interface RequestListUiToTemplateContract {
    fun loadRequestDetail(requestItem: RequestItem, requestData: RequestData)
}
