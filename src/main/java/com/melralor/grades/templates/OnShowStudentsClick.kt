package com.melralor.grades.templates

import com.melralor.grades.module.data.Component

/**
 * The students button of a grade component, and the icons of its rows.
 */
interface OnShowStudentsClick {
    /** The students button of [data] was tapped. */
    fun onShowStudents(data: Component)

    /** The drawable of the image [key] (0 when there is none). */
    fun getImageMooFragment(key: String): Int
}
