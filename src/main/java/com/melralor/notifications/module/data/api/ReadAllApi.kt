/*
 * Describes the request that marks all notifications as read: its endpoint path, the Contract
 * serializer used for both the entity and contract slots, no mapper, and a parameter builder.
 */
package com.melralor.notifications.module.data.api

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Marks all the user's notifications as read.
 */
class ReadAllApi : MooApi<ReadAllApi.Contract, ReadAllApi.Contract>() {

    override val endpoint: String = "notifications/readAll"
    override val entity: KSerializer<Contract> = Contract.serializer()
    override val contract: KSerializer<Contract> = Contract.serializer()
    override val mapper: Mapper<Contract, Contract>? = null

    /**
     * The server's answer.
     */
    @Serializable
    data class Contract(val status: String? = null) : MooEntity

    companion object {
        /**
         * The map is always empty because the request names no single notification.
         */
        fun setReadAllParams(): Map<String, Any?> = emptyMap()
    }
}
