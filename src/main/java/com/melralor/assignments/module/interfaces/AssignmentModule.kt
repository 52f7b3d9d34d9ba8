/*
 * Declares the actions an implementer must provide: opening a URL with a title, loading an
 * assignment's detail, and handling widget clicks.
 */
package com.melralor.assignments.module.interfaces

import com.melralor.assignments.module.data.AssignmentList

interface AssignmentModule {
    fun showWebView(url: String, title: String)
    fun assignmentDetailViaWidgetClick(data: AssignmentList)
    fun goToAssignmentListViaWidgetClick()
    fun loadDetail(data: AssignmentList)
}
