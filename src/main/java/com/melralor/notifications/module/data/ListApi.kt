/*
 * Describes the notifications list request: its endpoint, and one NotificationData serializer for
 * both the stored entity and the answer. There is no mapper, so the answer is kept as it arrives.
 */
package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

/**
 * The user's notifications.
 */
class ListApi : MooApi<NotificationData, NotificationData>() {

    override val endpoint: String = "notifications/list"
    override val entity: KSerializer<NotificationData> = NotificationData.serializer()
    override val contract: KSerializer<NotificationData> = NotificationData.serializer()
    override val mapper: Mapper<NotificationData, NotificationData>? = null

    companion object {
        /**
         * The request carries no parameters.
         */
        fun setListParams(): Map<String, Any?> = emptyMap()
    }
}
