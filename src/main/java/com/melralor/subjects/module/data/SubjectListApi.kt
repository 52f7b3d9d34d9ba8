package com.melralor.subjects.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.subjects.module.data.entities.Data
import kotlinx.serialization.KSerializer

/**
 * The user's subjects: endpoint "subjects/list", no params; answers {"list": list of Subject}, each
 * with "subjectContext" (token, name, displayCode, style, modality, programContext with name, term
 * and token) and "moreInfo" (key/value pairs).
 */
class SubjectListApi : MooApi<Data, Data>() {

    override val endpoint: String = "subjects/list"
    override val entity: KSerializer<Data> = Data.serializer()
    override val contract: KSerializer<Data> = Data.serializer()
    override val mapper: Mapper<Data, Data>? = null

    companion object {
        const val TAG = "SubjectListApi"

        /**
         * Params of the list request (none).
         */
        fun setListParams(): Map<String, Any> = emptyMap()
    }
}
