package com.melralor.assignments.templates

import com.melralor.assignments.module.data.AssignmentList

/**
 * Row taps of the assignment list.
 */
interface OnListClick {
    fun onClickItem(data: AssignmentList)
}
