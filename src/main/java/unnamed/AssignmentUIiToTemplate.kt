/*
 * Two display requests: show the list, or show detail for one AssignmentList.
 */
package unnamed

import com.melralor.assignments.module.data.AssignmentList

interface AssignmentUIiToTemplate {
    fun showList()
    fun showDetail(data: AssignmentList)
}
