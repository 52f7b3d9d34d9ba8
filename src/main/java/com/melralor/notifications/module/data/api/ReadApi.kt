/*
 * Describes the request that marks one notification as read: its endpoint path, the same Contract
 * serializer in both slots with no mapper, and a builder for its single parameter.
 */
package com.melralor.notifications.module.data.api

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Marks one notification as read.
 */
class ReadApi : MooApi<ReadApi.Contract, ReadApi.Contract>() {

    override val endpoint: String = "notifications/read"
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
         * [id] is non-null here, so there is no all-notifications case. The key is the same one
         * the delete request uses.
         */
        fun setReadParams(id: String): Map<String, Any?> = mapOf("notificationId" to id)
    }
}
