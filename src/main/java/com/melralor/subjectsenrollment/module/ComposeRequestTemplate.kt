/*
 * Declares one display call that receives a request item together with its request data.
 */
package com.melralor.subjectsenrollment.module

import com.melralor.subjectsenrollment.module.data.RequestData
import com.melralor.subjectsenrollment.module.data.RequestItem

interface ComposeRequestTemplate {
    fun show(requestItem: RequestItem, requestData: RequestData)
}
