package com.melralor.publicdashboard.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

/**
 * The public (pre-login) dashboard list; the answer is stored as it comes.
 */
class ListApi : MooApi<DashList, DashList>() {

    override val endpoint: String = "publicdashboard/list"
    override val entity: KSerializer<DashList> = DashList.serializer()
    override val contract: KSerializer<DashList> = DashList.serializer()
    override val mapper: Mapper<DashList, DashList>? = null

    companion object {
        /** The list takes no parameters. */
        fun setListParams(): Map<String, Any> = emptyMap()
    }
}
