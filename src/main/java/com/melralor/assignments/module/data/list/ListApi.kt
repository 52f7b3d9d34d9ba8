/*
 * Describes the assignment-list call for the MooApi base class. It names the endpoint path, the
 * kotlinx serializers for the wire contract and for the entity, and the mapper that turns the
 * decoded contract into AssignmentData. The nested Z classes mirror the JSON: DataZ holds a list
 * of AssignmentListZ, and each entry has an optional SubmissionStatusZ and a list of AttachmentsZ.
 * A fixed JSON body in that same shape is given to MockResponse, and the companion builds the
 * request parameter map from a subject token.
 */
package com.melralor.assignments.module.data.list

import com.melralor.assignments.module.data.AssignmentData
import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The overrides below must agree with the two type arguments. The entity serializer is for
 * AssignmentData, the contract serializer is for DataZ, and the mapper converts in the direction
 * DataZ to AssignmentData. Each override is a val set at construction, so one ListApi instance
 * always reports the same endpoint, serializers and mapper.
 */
class ListApi: MooApi<AssignmentData, ListApi.DataZ>() {
    /**
     * The path is relative, with no leading or trailing slash, and is fixed for every instance of
     * this class.
     */
    override val endpoint: String = "assignments/list"
    /**
     * This serializer is for the mapped result, AssignmentData, not for the JSON contract; it has
     * to match the first type argument of MooApi.
     */
    override val entity: KSerializer<AssignmentData> = AssignmentData.serializer()
    /**
     * A new AssignmentListDataMapper is created for each ListApi instance. It takes a decoded
     * DataZ and produces AssignmentData, so its input type has to stay in step with contract
     * below.
     */
    override val mapper: Mapper<DataZ, AssignmentData> = AssignmentListDataMapper()
    /**
     * This generated serializer decodes only the object that sits under response.data in the JSON
     * below, whose single key is list. It does not decode the whole text with its outer response
     * and data wrappers.
     */
    override val contract: KSerializer<DataZ> = DataZ.serializer()

    /**
     * This raw JSON text has the same content as the body given to MockResponse. Its
     * response.data.list holds seven assignments: the first five are identical, then two follow
     * with different titles, dates and submission statuses. Every key in each entry has a matching
     * property in AssignmentListZ, SubmissionStatusZ or AttachmentsZ. That matters because a Json
     * instance with default settings rejects unknown keys.
     */
    val response: String = """{"response":{"data":{"list":[{"title":"Task 1 - Networking and Security","startDate":"2020-04-17T18:21:49.788Z","endDate":"2020-04-20T18:21:49.788Z","descriptionWithHtml":true,"description":"Network security consists of the policies and practices adopted to prevent and monitor unauthorized access, misuse, modification, or denial of a computer network and network-accessible resources.Networks can be private, such as within a company, and others which might be open to public access","remainingTime":"3 days remaining","modifiedDate":"2020-04-17T18:21:49.788Z","assignmentType":"Essay","gradingStatus":"Graded","publishedDate":"2020-04-17T18:21:49.788Z","publishedBy":"Dana Whitfield","submissionStatus":{"statusTitle":"Draft","statusColor":"#FF4500"},"attachments":[{"fileName":"Assignment 1","iconUrl":"","urlMode":"EXTERNAL_BROWSER","extension":".pdf","attachmentUrl":"http://www.africau.edu/images/default/sample.pdf","fileSize":"1 MB"}]},{"title":"Task 1 - Networking and Security","startDate":"2020-04-17T18:21:49.788Z","endDate":"2020-04-20T18:21:49.788Z","descriptionWithHtml":true,"description":"Network security consists of the policies and practices adopted to prevent and monitor unauthorized access, misuse, modification, or denial of a computer network and network-accessible resources.Networks can be private, such as within a company, and others which might be open to public access","remainingTime":"3 days remaining","modifiedDate":"2020-04-17T18:21:49.788Z","assignmentType":"Essay","gradingStatus":"Graded","publishedDate":"2020-04-17T18:21:49.788Z","publishedBy":"Dana Whitfield","submissionStatus":{"statusTitle":"Draft","statusColor":"#FF4500"},"attachments":[{"fileName":"Assignment 1","iconUrl":"","urlMode":"EXTERNAL_BROWSER","extension":".pdf","attachmentUrl":"http://www.africau.edu/images/default/sample.pdf","fileSize":"1 MB"}]},{"title":"Task 1 - Networking and Security","startDate":"2020-04-17T18:21:49.788Z","endDate":"2020-04-20T18:21:49.788Z","descriptionWithHtml":true,"description":"Network security consists of the policies and practices adopted to prevent and monitor unauthorized access, misuse, modification, or denial of a computer network and network-accessible resources.Networks can be private, such as within a company, and others which might be open to public access","remainingTime":"3 days remaining","modifiedDate":"2020-04-17T18:21:49.788Z","assignmentType":"Essay","gradingStatus":"Graded","publishedDate":"2020-04-17T18:21:49.788Z","publishedBy":"Dana Whitfield","submissionStatus":{"statusTitle":"Draft","statusColor":"#FF4500"},"attachments":[{"fileName":"Assignment 1","iconUrl":"","urlMode":"EXTERNAL_BROWSER","extension":".pdf","attachmentUrl":"http://www.africau.edu/images/default/sample.pdf","fileSize":"1 MB"}]},{"title":"Task 1 - Networking and Security","startDate":"2020-04-17T18:21:49.788Z","endDate":"2020-04-20T18:21:49.788Z","descriptionWithHtml":true,"description":"Network security consists of the policies and practices adopted to prevent and monitor unauthorized access, misuse, modification, or denial of a computer network and network-accessible resources.Networks can be private, such as within a company, and others which might be open to public access","remainingTime":"3 days remaining","modifiedDate":"2020-04-17T18:21:49.788Z","assignmentType":"Essay","gradingStatus":"Graded","publishedDate":"2020-04-17T18:21:49.788Z","publishedBy":"Dana Whitfield","submissionStatus":{"statusTitle":"Draft","statusColor":"#FF4500"},"attachments":[{"fileName":"Assignment 1","iconUrl":"","urlMode":"EXTERNAL_BROWSER","extension":".pdf","attachmentUrl":"http://www.africau.edu/images/default/sample.pdf","fileSize":"1 MB"}]},{"title":"Task 1 - Networking and Security","startDate":"2020-04-17T18:21:49.788Z","endDate":"2020-04-20T18:21:49.788Z","descriptionWithHtml":true,"description":"Network security consists of the policies and practices adopted to prevent and monitor unauthorized access, misuse, modification, or denial of a computer network and network-accessible resources.Networks can be private, such as within a company, and others which might be open to public access","remainingTime":"3 days remaining","modifiedDate":"2020-04-17T18:21:49.788Z","assignmentType":"Essay","gradingStatus":"Graded","publishedDate":"2020-04-17T18:21:49.788Z","publishedBy":"Dana Whitfield","submissionStatus":{"statusTitle":"Draft","statusColor":"#FF4500"},"attachments":[{"fileName":"Assignment 1","iconUrl":"","urlMode":"EXTERNAL_BROWSER","extension":".pdf","attachmentUrl":"http://www.africau.edu/images/default/sample.pdf","fileSize":"1 MB"}]},{"title":"Statutory Principles","startDate":"2020-04-20T18:21:49.788Z","endDate":"2020-04-22T18:21:49.788Z","descriptionWithHtml":true,"description":"Principle 1: Assume a person has capacity unless proved otherwise.Principle 2: Do not treat people as incapable of making a decision unless all practicable steps have been tried to help them.Principle 4: Always do things or take decisions for people without capacity in their best interests","remainingTime":"2 days remaining","modifiedDate":"2020-04-20T18:21:49.788Z","assignmentType":"Essay","gradingStatus":"Graded","publishedDate":"2020-04-17T18:21:49.788Z","publishedBy":"Dana Whitfield","submissionStatus":{"statusTitle":"No Submission","statusColor":"#000000"},"attachments":[{"fileName":"Assignment 2","iconUrl":"","urlMode":"EXTERNAL_BROWSER","extension":".pdf","attachmentUrl":"http: //www.peoplelikeus.org/piccies/codpaste/codpaste-teachingpack.pdf","fileSize":"3MB"}]},{"title":"Task3- Database Systems 2","startDate":"2020-04-22T18:21:49.788Z","endDate":"2020-04-24T18:21:49.788Z","descriptionWithHtml":true,"description":"A database is an organized collection of data generally stored and accessed electronically from a computer system.The database management system (DBMS) is the software that interacts with end users applications and the database itself to capture and analyze the data","remainingTime":"2 days remaining","modifiedDate":"2020-04-22T18:21:49.788Z","assignmentType":"Essay","gradingStatus":"Graded","publishedDate":"2020-04-22T18:21:49.788Z","publishedBy":"Dana Whitfield","submissionStatus":{"statusTitle":"Submitted for grading","statusColor":"#90EE90"},"attachments":[{"fileName":"Assignment 3","iconUrl":"","urlMode":"INTERNAL_BROWSER","extension":".aspx","attachmentUrl":"https: //blog.hubspot.com/blog/tabid/6307/bid/6012/17-examples-of-great-presentation-design.aspx","fileSize":"3MB"}]}]}}}"""

    /**
     * This is the same JSON as response, written out again as a literal instead of referring to
     * response. Editing one string does not update the other, so both must be changed together to
     * keep them equal.
     */
    override val mockResponse = MockResponse ("""{"response":{"data":{"list":[{"title":"Task 1 - Networking and Security","startDate":"2020-04-17T18:21:49.788Z","endDate":"2020-04-20T18:21:49.788Z","descriptionWithHtml":true,"description":"Network security consists of the policies and practices adopted to prevent and monitor unauthorized access, misuse, modification, or denial of a computer network and network-accessible resources.Networks can be private, such as within a company, and others which might be open to public access","remainingTime":"3 days remaining","modifiedDate":"2020-04-17T18:21:49.788Z","assignmentType":"Essay","gradingStatus":"Graded","publishedDate":"2020-04-17T18:21:49.788Z","publishedBy":"Dana Whitfield","submissionStatus":{"statusTitle":"Draft","statusColor":"#FF4500"},"attachments":[{"fileName":"Assignment 1","iconUrl":"","urlMode":"EXTERNAL_BROWSER","extension":".pdf","attachmentUrl":"http://www.africau.edu/images/default/sample.pdf","fileSize":"1 MB"}]},{"title":"Task 1 - Networking and Security","startDate":"2020-04-17T18:21:49.788Z","endDate":"2020-04-20T18:21:49.788Z","descriptionWithHtml":true,"description":"Network security consists of the policies and practices adopted to prevent and monitor unauthorized access, misuse, modification, or denial of a computer network and network-accessible resources.Networks can be private, such as within a company, and others which might be open to public access","remainingTime":"3 days remaining","modifiedDate":"2020-04-17T18:21:49.788Z","assignmentType":"Essay","gradingStatus":"Graded","publishedDate":"2020-04-17T18:21:49.788Z","publishedBy":"Dana Whitfield","submissionStatus":{"statusTitle":"Draft","statusColor":"#FF4500"},"attachments":[{"fileName":"Assignment 1","iconUrl":"","urlMode":"EXTERNAL_BROWSER","extension":".pdf","attachmentUrl":"http://www.africau.edu/images/default/sample.pdf","fileSize":"1 MB"}]},{"title":"Task 1 - Networking and Security","startDate":"2020-04-17T18:21:49.788Z","endDate":"2020-04-20T18:21:49.788Z","descriptionWithHtml":true,"description":"Network security consists of the policies and practices adopted to prevent and monitor unauthorized access, misuse, modification, or denial of a computer network and network-accessible resources.Networks can be private, such as within a company, and others which might be open to public access","remainingTime":"3 days remaining","modifiedDate":"2020-04-17T18:21:49.788Z","assignmentType":"Essay","gradingStatus":"Graded","publishedDate":"2020-04-17T18:21:49.788Z","publishedBy":"Dana Whitfield","submissionStatus":{"statusTitle":"Draft","statusColor":"#FF4500"},"attachments":[{"fileName":"Assignment 1","iconUrl":"","urlMode":"EXTERNAL_BROWSER","extension":".pdf","attachmentUrl":"http://www.africau.edu/images/default/sample.pdf","fileSize":"1 MB"}]},{"title":"Task 1 - Networking and Security","startDate":"2020-04-17T18:21:49.788Z","endDate":"2020-04-20T18:21:49.788Z","descriptionWithHtml":true,"description":"Network security consists of the policies and practices adopted to prevent and monitor unauthorized access, misuse, modification, or denial of a computer network and network-accessible resources.Networks can be private, such as within a company, and others which might be open to public access","remainingTime":"3 days remaining","modifiedDate":"2020-04-17T18:21:49.788Z","assignmentType":"Essay","gradingStatus":"Graded","publishedDate":"2020-04-17T18:21:49.788Z","publishedBy":"Dana Whitfield","submissionStatus":{"statusTitle":"Draft","statusColor":"#FF4500"},"attachments":[{"fileName":"Assignment 1","iconUrl":"","urlMode":"EXTERNAL_BROWSER","extension":".pdf","attachmentUrl":"http://www.africau.edu/images/default/sample.pdf","fileSize":"1 MB"}]},{"title":"Task 1 - Networking and Security","startDate":"2020-04-17T18:21:49.788Z","endDate":"2020-04-20T18:21:49.788Z","descriptionWithHtml":true,"description":"Network security consists of the policies and practices adopted to prevent and monitor unauthorized access, misuse, modification, or denial of a computer network and network-accessible resources.Networks can be private, such as within a company, and others which might be open to public access","remainingTime":"3 days remaining","modifiedDate":"2020-04-17T18:21:49.788Z","assignmentType":"Essay","gradingStatus":"Graded","publishedDate":"2020-04-17T18:21:49.788Z","publishedBy":"Dana Whitfield","submissionStatus":{"statusTitle":"Draft","statusColor":"#FF4500"},"attachments":[{"fileName":"Assignment 1","iconUrl":"","urlMode":"EXTERNAL_BROWSER","extension":".pdf","attachmentUrl":"http://www.africau.edu/images/default/sample.pdf","fileSize":"1 MB"}]},{"title":"Statutory Principles","startDate":"2020-04-20T18:21:49.788Z","endDate":"2020-04-22T18:21:49.788Z","descriptionWithHtml":true,"description":"Principle 1: Assume a person has capacity unless proved otherwise.Principle 2: Do not treat people as incapable of making a decision unless all practicable steps have been tried to help them.Principle 4: Always do things or take decisions for people without capacity in their best interests","remainingTime":"2 days remaining","modifiedDate":"2020-04-20T18:21:49.788Z","assignmentType":"Essay","gradingStatus":"Graded","publishedDate":"2020-04-17T18:21:49.788Z","publishedBy":"Dana Whitfield","submissionStatus":{"statusTitle":"No Submission","statusColor":"#000000"},"attachments":[{"fileName":"Assignment 2","iconUrl":"","urlMode":"EXTERNAL_BROWSER","extension":".pdf","attachmentUrl":"http: //www.peoplelikeus.org/piccies/codpaste/codpaste-teachingpack.pdf","fileSize":"3MB"}]},{"title":"Task3- Database Systems 2","startDate":"2020-04-22T18:21:49.788Z","endDate":"2020-04-24T18:21:49.788Z","descriptionWithHtml":true,"description":"A database is an organized collection of data generally stored and accessed electronically from a computer system.The database management system (DBMS) is the software that interacts with end users applications and the database itself to capture and analyze the data","remainingTime":"2 days remaining","modifiedDate":"2020-04-22T18:21:49.788Z","assignmentType":"Essay","gradingStatus":"Graded","publishedDate":"2020-04-22T18:21:49.788Z","publishedBy":"Dana Whitfield","submissionStatus":{"statusTitle":"Submitted for grading","statusColor":"#90EE90"},"attachments":[{"fileName":"Assignment 3","iconUrl":"","urlMode":"INTERNAL_BROWSER","extension":".aspx","attachmentUrl":"https: //blog.hubspot.com/blog/tabid/6307/bid/6012/17-examples-of-great-presentation-design.aspx","fileSize":"3MB"}]}]}}}"""
    )

    /**
     * This is the contract for the data object. Because list has no default, a missing list key
     * fails decoding, while an empty array decodes to an empty list. It is a var, so the list can
     * be replaced after decoding.
     */
    @Serializable
    data class DataZ(
        var list: List<AssignmentListZ>
    )

    /**
     * This class holds one assignment as sent on the wire. Dates stay as ISO-8601 strings such as
     * 2020-04-17T18:21:49.788Z, and nothing here parses them. Only submissionStatus has a default,
     * so it alone may be left out of the JSON. With default Json settings, the other nullable
     * fields such as remainingTime, modifiedDate or gradingStatus must still be present but may be
     * null. descriptionWithHtml must be a JSON boolean; a quoted string fails to decode.
     */
    @Serializable
    data class AssignmentListZ(
        val title: String,
        val startDate: String,
        val endDate: String,
        val descriptionWithHtml: Boolean,
        val description: String,
        val submissionStatus: SubmissionStatusZ? = null,
        val remainingTime: String?,
        val modifiedDate: String?,
        val assignmentType: String,
        val gradingStatus: String?,
        val publishedDate: String,
        val publishedBy: String?,
        val attachments: List<AttachmentsZ>
    )

    /**
     * This is a plain class, not a data class, so two instances with the same title and colour are
     * not equal. As a result, equality of the data class AssignmentListZ, which includes this
     * field, compares submission statuses by reference. statusColor arrives as a hex string such
     * as #FF4500 and is not converted here.
     */
    @Serializable
    class SubmissionStatusZ(
        val statusTitle: String,
        val statusColor: String
    )

    /**
     * This class holds one attachment entry. urlMode is kept as free text, EXTERNAL_BROWSER or
     * INTERNAL_BROWSER in the sample, rather than as an enum, so any value decodes and checking it
     * is left to whoever reads it. extension and fileSize are nullable. fileSize is display text
     * such as 1 MB or 3MB, not a number, so it cannot be compared or summed without parsing.
     */
    @Serializable
    data class AttachmentsZ(
        val fileName: String,
        val iconUrl: String,
        val urlMode: String,
        val extension: String?,
        val attachmentUrl: String,
        val fileSize: String?
    )

    /**
     * Placing the builder in the companion lets callers build request parameters without creating
     * a ListApi instance.
     */
    companion object{
        // Builds the request parameters for this call from the subject token. Each call returns a
        // new map, typed as the read-only Map but backed by a mutable one. The token is stored as
        // given, with no check on its content.
        fun setListParams(mooSubjectToken: String): Map<String, Any> {
            // The value type is Any, so later entries added under other keys could hold non-string
            // values alongside the token.
            val params = mutableMapOf<String, Any>()
            // The map key is a separate string literal from the Kotlin parameter name. Renaming
            // the parameter does not change the key that is sent, and this single entry makes up
            // the whole parameter set.
            params["mooSubjectToken"] = mooSubjectToken
            return params
        }
    }


}
