package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

/**
 * The user's classes of a week; the answer is stored as it comes.
 */
class ListApi : MooApi<MyClassesData, MyClassesData>() {

    override val endpoint: String = "myclasses/list"
    override val entity: KSerializer<MyClassesData> = MyClassesData.serializer()
    override val contract: KSerializer<MyClassesData> = MyClassesData.serializer()
    override val mapper: Mapper<MyClassesData, MyClassesData>? = null

    companion object {
        /**
         * [week] is relative to the current one ("0" = this week, "1" = the next).
         */
        fun setListParams(week: String): Map<String, Any?> = mapOf("week" to week)
    }
}
