/*
 * Describes the device registration request: its endpoint, and the Contract type used for both the
 * answer and what is stored, with no mapping between them. A helper builds the request's only
 * parameter from a device id.
 */
package com.melralor.notifications.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Registers this device for the user's notifications.
 */
class RegisterApi : MooApi<RegisterApi.Contract, RegisterApi.Contract>() {

    override val endpoint: String = "notifications/register"
    override val entity: KSerializer<Contract> = Contract.serializer()
    override val contract: KSerializer<Contract> = Contract.serializer()
    /**
     * No mapper is needed, since entity and contract are the same type.
     */
    override val mapper: Mapper<Contract, Contract>? = null

    /**
     * The server's answer.
     */
    @Serializable
    data class Contract(val status: String? = null) : MooEntity

    companion object {
        /**
         * Example: setRegisterParams(id) gives a one-entry map with the key "deviceId".
         */
        fun setRegisterParams(deviceId: String): Map<String, Any?> = mapOf("deviceId" to deviceId)
    }
}
