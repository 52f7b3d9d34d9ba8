/*
 * Builds the parameter map for a push registration request and declares that request's response
 * contract, whose status is either ok or nok. The two-argument builder forwards to the
 * three-argument one with FCM, so both builders return the same three keys: pushdeviceToken, uuid
 * and type.
 */
package com.melralor.core.network.zubron

import kotlinx.serialization.Serializable

@Deprecated("Use connector.zubron instead")
class PushRegistration {
    enum class Service(val type: String) {
        FCM("fcm"),
        HCM("hcm")
    }

    // zubron/push/register
    @Serializable
    class Contract(
        val status: Status
    )

    enum class Status {
        ok, nok
    }

    companion object {

        @Deprecated(
            "This only works with FCM",
            ReplaceWith(
                "PushRegistration.setPushRegisterParams(pushdeviceToken, uuid, type)",
                "com.melralor.core.network.zubron.PushRegistration.setPushRegisterParams"
            )
        )
        fun setPushRegisterParams(
            pushdeviceToken: String,
            uuid: String
        ): Map<String, Any> {
            return setPushRegisterParams(pushdeviceToken, uuid, Service.FCM)
        }

        fun setPushRegisterParams(pushdeviceToken: String, uuid: String, service: Service): Map<String, Any> {
            // Each call creates a new mutable map, so callers never share state between requests.
            return mutableMapOf<String, Any>(
                "pushdeviceToken" to pushdeviceToken
            ).also { params ->
                params["uuid"] = uuid
                // The service's lowercase string is sent, not the enum name; for example, HCM
                // gives "hcm".
                params["type"] = service.type
            }
        }
    }
}
