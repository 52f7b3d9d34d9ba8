package com.melralor.grades.templates

/**
 * A grade detail row asks for more information.
 */
interface OnGradeDetailRowClick {
    fun onClickGradeMoreInfo()
}
