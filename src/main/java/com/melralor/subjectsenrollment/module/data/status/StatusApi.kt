/*
 * Describes the enrollment status endpoint to the MooApi base class. The same Status serializer
 * serves as both entity and contract, so no mapper is given. The mock reply is the variant whose
 * start and end dates are null.
 */
package com.melralor.subjectsenrollment.module.data.status

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.subjectsenrollment.module.data.Status
import kotlinx.serialization.KSerializer

class StatusApi : MooApi<Status, Status>() {

	override val endpoint: String = "subjectsenrollment/status"

	override val entity: KSerializer<Status> = Status.serializer()

	override val contract: KSerializer<Status> = Status.serializer()

	override val mapper: Mapper<Status, Status>? = null

	/**
	 * The mock is built from responseNoDates rather than response, so the mocked status has null
	 * startDate and endDate.
	 */
	override val mockResponse: MockResponse? = MockResponse(responseNoDates, 0L)

	companion object {

		const val response = "{" +
				"\"response\":{" +
				"\"data\":{" +
				"\"enabled\":true," +
				"\"title\":\"ENROLLMENT PROCESS\"," +
				"\"subtitle\":\"SECOND PRIORITY\"," +
				"\"startDate\":\"2021-07-7T14:48:00.000Z\"," +
				"\"endDate\":\"2020-08-24T14:48:00.000Z\"" +
				"}" +
				"}" +
				"}"

		const val responseNoDates = "{" +
				"\"response\":{" +
				"\"data\":{" +
				"\"enabled\":true," +
				"\"title\":\"ENROLLMENT PROCESS\"," +
				"\"subtitle\":\"SECOND PRIORITY\"," +
				"\"startDate\":null," +
				"\"endDate\":null" +
				"}" +
				"}" +
				"}"

		// Returns a new, empty map that keeps insertion order; no status parameters are added
		// here.
		fun setStatusParams(): Map<String, Any> {
			return LinkedHashMap()
		}
	}
}
