/*
 * Declares one navigation call that opens request composition for a given request item.
 */
package com.melralor.subjectsenrollment.module

import com.melralor.subjectsenrollment.module.data.RequestItem

interface ComposeRequestModule {
    fun goToRequestCompose(requestItem: RequestItem)
}
