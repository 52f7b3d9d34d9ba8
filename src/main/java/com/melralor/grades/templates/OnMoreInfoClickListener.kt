package com.melralor.grades.templates

import com.melralor.grades.module.data.Component

/**
 * The more-info button of a grade component was tapped.
 */
interface OnMoreInfoClickListener {
    fun onClickMoreInfo(data: Component)
}
