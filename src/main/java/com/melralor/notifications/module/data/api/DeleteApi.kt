package com.melralor.notifications.module.data.api

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Deletes one notification, or all of them.
 */
class DeleteApi : MooApi<DeleteApi.Contract, DeleteApi.Contract>() {

    override val endpoint: String = "notifications/delete"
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
         * [id] of the notification to delete; null deletes all.
         */
        fun setDeleteParams(id: String?): Map<String, Any?> = mapOf("notificationId" to id, "all" to (id == null))
    }
}
