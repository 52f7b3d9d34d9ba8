/*
 * Two callbacks for a subject widget click: open detail for one AssignmentList, or go to the list.
 */
package unnamed

import com.melralor.assignments.module.data.AssignmentList

interface AssignmentSubjectWidgetClick {
    fun AssignmentDetailViaSubjectWidgetClick(data: AssignmentList)
    fun goToAssignmentListViaSubjectWidgetClick()
}
