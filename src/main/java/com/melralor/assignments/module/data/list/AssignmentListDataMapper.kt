/*
 * Converts the list API response into AssignmentData: mapFrom hands the response's list to
 * mapList, which builds one AssignmentList per entry and passes the nested submission status and
 * attachments to mapSubmission and mapAttachment. Output order matches input order, and an empty
 * input list gives an empty result.
 */
package com.melralor.assignments.module.data.list

import com.melralor.assignments.module.data.AssignmentData
import com.melralor.assignments.module.data.AssignmentList
import com.melralor.assignments.module.data.Attachments
import com.melralor.assignments.module.data.SubmissionStatus
import com.melralor.core.utils.Mapper

class AssignmentListDataMapper : Mapper<ListApi.DataZ, AssignmentData>() {
    override fun mapFrom(from: ListApi.DataZ): AssignmentData {
        return AssignmentData(
            list = mapList(from.list)
        )
    }

    private fun mapList(from: List<ListApi.AssignmentListZ>): List<AssignmentList> {
        val list = mutableListOf<AssignmentList>()
        from.forEach {
            // Arguments are passed by position, so their order must match the AssignmentList
            // constructor; a mismatch between values of the same type would compile and silently
            // swap fields.
            list.add(
                AssignmentList(
                    it.title,
                    it.startDate,
                    it.endDate,
                    it.descriptionWithHtml,
                    it.description,
                    mapSubmission(it.submissionStatus),
                    it.remainingTime,
                    it.modifiedDate,
                    it.assignmentType,
                    it.gradingStatus,
                    it.publishedDate,
                    it.publishedBy,
                    mapAttachment(it.attachments)
                )
            )
        }
        return list
    }

    /**
     * Copies each attachment field by field into a new Attachments, keeping input order.
     */
    private fun mapAttachment(from: List<ListApi.AttachmentsZ>): List<Attachments> {
        val list = mutableListOf<Attachments>()
        from.forEach {
            list.add(
                Attachments(
                    it.fileName,
                    it.iconUrl,
                    it.urlMode,
                    it.extension,
                    it.attachmentUrl,
                    it.fileSize
                )
            )
        }

        return list
    }

    /**
     * A missing submission status stays null instead of becoming a SubmissionStatus with empty
     * values.
     */
    private fun mapSubmission(from: ListApi.SubmissionStatusZ?): SubmissionStatus? {
        if (from == null) return null
        return SubmissionStatus(
            from.statusTitle,
            from.statusColor
        )
    }
}
