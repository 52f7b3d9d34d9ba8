/*
 * Identity mapper that returns the same AssignmentData instance it is given, without copying or
 * changing anything.
 */
package com.melralor.assignments.module.data.widget

import com.melralor.assignments.module.data.AssignmentData
import com.melralor.core.utils.Mapper

class AssignmentWidgetDataMapper : Mapper<AssignmentData, AssignmentData>() {
    override fun mapFrom(from: AssignmentData): AssignmentData {
        return from
    }
}
