/*
 * Configures the enroll call of the subjects-enrollment module, mirroring the delete API: it
 * supplies MooApi with an endpoint, Enrollment serializers for both sides and an
 * Enrollment-to-Enrollment mapper. Unlike the delete API, it supplies a MockResponse built from
 * the JSON constant in its companion object. The companion also turns a list of section tokens
 * into the request parameter map, which a caller sends with this API object.
 */
package com.melralor.subjectsenrollment.module.data.enroll

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.subjectsenrollment.module.data.Enrollment
import com.melralor.subjectsenrollment.module.data.enrollment.EnrollmentApiMapper
import kotlinx.serialization.KSerializer

/**
 * Both type arguments are Enrollment, so the mapper receives and returns the same model.
 */
class EnrollApi : MooApi<Enrollment, Enrollment>() {
    /**
     * A relative path resolved by MooApi, next to the sibling "subjectsenrollment/delete"
     * endpoint.
     */
    override val endpoint: String = "subjectsenrollment/enroll"

    override val entity: KSerializer<Enrollment> = Enrollment.serializer()

    /**
     * Shares Enrollment.serializer() with entity, so both ends decode one schema.
     */
    override val contract: KSerializer<Enrollment> = Enrollment.serializer()

    /**
     * The same mapper type as the delete API, so both calls yield an identically shaped
     * Enrollment.
     */
    override val mapper: Mapper<Enrollment, Enrollment> = EnrollmentApiMapper()

    /**
     * Wraps projectedResponse with the integer argument 1; how MooApi uses either value is decided
     * by MockResponse.
     */
    override val mockResponse = MockResponse(
        projectedResponse,
        1
    )

    companion object {
        // Same layout as the delete API's enrollmentResponse, but its "data" object also carries
        // requestsNumber, holds, status and statusMessage keys. Enrollment's serializer must
        // accept those keys for this mock to decode.
        const val projectedResponse: String = """{"response":{"data":{"requestsNumber":123,"holds":[],"status":"PARTIAL","statusMessage":"Hello World!!","welcomeTitle":"Welcome to the enrollment process","welcomeSubtitle":"SECOND PRIORITY","subtitle":"Period 2020/01","description":"<p>Lorem ipsum dolor sit amet, consectetur adipiscing elit. Cum id fugiunt, re eadem defendunt, quae Peripatetici, verba. Nulla erit controversia. Duo Reges: constructio interrete. Qui autem esse poteris, nisi te amor ipse ceperit? </p><p>Sed tamen enitar et, si minus multa mihi occurrent, non fugiam ista popularia. <mark>Eaedem enim utilitates poterunt eas labefactare atque pervertere.</mark> <b>Sed haec nihil sane ad rem;</b> Hoc enim identidem dicitis, non intellegere nos quam dicatis voluptatem. Quos quidem tibi studiose et diligenter tractandos magnopere censeo. In schola desinis. </p><p>Positum est a nostris in iis esse rebus, quae secundum naturam essent, non dolere; Sed quanta sit alias, nunc tantum possitne esse tanta. Nihil minus, contraque illa hereditate dives ob eamque rem laetus. Qui autem de summo bono dissentit de tota philosophiae ratione dissentit. <b>Nescio quo modo praetervolavit oratio.</b> </p>","startDate":"2020-12-19T14:48:00.000Z","endDate":"2020-12-21T14:48:00.000Z","imageUrl":"http://www.internationalexams.lk/wp-content/uploads/2018/02/banner-student-groups2-1024x346.jpg","actionsButtonsStatus":"ENABLED","subjectsProjected":[{"token":"1","name":"Sport and Health","code":"Course 003","optionalLabel":"PROGRAM KIM             CREDITS 6             PRIORITY 99","sections":[],"moreInformation":[]},{"token":"2","name":"Psicologics Teories I","code":"Course 3440","optionalLabel":"PROGRAM KIM             CREDITS 6             PRIORITY 30","sections":[],"moreInformation":[]}],"subjectsEnrolled":[{"token":"1","name":"Sport and Health","code":"Course 003","optionalLabel":"PROGRAM KIM             CREDITS 6             PRIORITY 99","sections":[{"token":"3-1","name":"NRC 314","optionalLabel":"PROGRAM KIM             SEQUENCE 1             PRIORITY 30","credits":0,"isLinked":true,"professor":{"name":"Ana Torres M. (T), Lucia Rivas P. (A)","imageUrl":"https://www.thesun.co.uk/wp-content/uploads/2019/09/NINTCHDBPICT000524796300.jpg"},"moreInformation":[],"schedule":[]},{"token":"3-2","name":"NRC 315","optionalLabel":"PROGRAM KIM             SEQUENCE 1             PRIORITY 30","credits":0,"isLinked":true,"professor":{"name":"Carla Medina S. (T), Diego Fuentes V. (A)","imageUrl":"https://i2.wp.com/metro.co.uk/wp-content/uploads/2018/08/smart1-4897.jpg"},"moreInformation":[],"schedule":[]},{"token":"3-3","name":"NRC 320","optionalLabel":"PROGRAM KIM             SEQUENCE 1             PRIORITY 30","credits":4,"isLinked":true,"professor":{"name":"Lucia Rivas P. (T), Ana Torres M. (A)","imageUrl":"https://images.example/ProfilePics/profile-3.png"},"moreInformation":[],"schedule":[]}],"moreInformation":[]},{"token":"4","name":"Psicologics Teories I","code":"Course 3440","optionalLabel":"PROGRAM KIM             CREDITS 6             PRIORITY 30","sections":[],"moreInformation":[]}]}}}"""


        // Places the caller's ArrayList under "sectionList" by reference, not as a copy, so later
        // changes to that list show up in the map. An empty list yields an entry with an empty
        // list, not a missing key.
        fun setEnrollParams(sectionTokenArray: ArrayList<String>): MutableMap<String, Any> =
            mutableMapOf("sectionList" to sectionTokenArray)
    }
}
