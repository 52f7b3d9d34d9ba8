package com.melralor.assignments.templates

import com.melralor.assignments.module.data.AssignmentList

/**
 * Calls from the assignment list screen to its template controller.
 */
interface UiToTemplateContract {
    fun onClickItem(data: AssignmentList)
}
