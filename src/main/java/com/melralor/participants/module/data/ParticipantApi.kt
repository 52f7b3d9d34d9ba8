package com.melralor.participants.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.participants.module.TypeList
import kotlinx.serialization.KSerializer

/**
 * Participants of one kind of a subject: endpoint "participants/professor" or
 * "participants/classmate", param "mooSubjectToken"; answers {"list": list of ParticipantVO}.
 */
class ParticipantApi(type: TypeList) : MooApi<Data, Data>() {

    override val endpoint: String = "participants/" + type.name.lowercase()
    override val entity: KSerializer<Data> = Data.serializer()
    override val contract: KSerializer<Data> = Data.serializer()
    override val mapper: Mapper<Data, Data>? = null

    companion object {
        const val TAG = "ParticipantApi"

        /**
         * Params of a request for the subject [mooSubjectToken].
         */
        fun setParams(mooSubjectToken: String): Map<String, Any> = mapOf("mooSubjectToken" to mooSubjectToken)
    }
}
