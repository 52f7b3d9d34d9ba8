/*
 * Builds the parameters for push registration and models the server's ok/nok status reply.
 */
package com.melralor.core.network.connector.zubron.contracts

import kotlinx.serialization.Serializable

class PushRegistration {

    enum class Service(val type: String) {
        FCM("fcm"),
        HCM("hcm")
    }
    companion object {
        /**
         * The map keys are fixed strings, and the service adds its lowercase code, so HCM gives
         * "hcm" under "type".
         */
        fun setPushRegisterParams(pushdeviceToken: String, uuid: String, service: Service): MutableMap<String, Any> {
            return mutableMapOf(
                "pushdeviceToken" to pushdeviceToken,
                "uuid" to uuid,
                "type" to service.type
            )
        }
    }

    @Serializable
    class Contract(val status: Status)

    enum class Status {
        ok, nok
    }
}
