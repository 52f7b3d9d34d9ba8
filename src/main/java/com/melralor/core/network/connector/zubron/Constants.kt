package com.melralor.core.network.connector.zubron

internal object Constants {

    const val HEADER_ZUBRON_SESSIONID_KEY = "x-zubron-sessionid"
    const val HEADER_ZUBRON_DEVICEID_KEY = "deviceId"
    const val SESSION_TOKEN_KEY = "sessionId"

    const val ENDPOINT_AUTH_LOGIN = "auth/login"
    const val ENDPOINT_PUSH_REGISTER = "push/register"

    /**
     * Default headers to be populated with every request
     */
    val baseHeaders = mapOf(
        "clientVersion" to "1.0",
        "clientID" to "2",
        "methodName" to "invoke"
    )

    /**
     * Default params to be populated with every request
     */
    val baseParams = mutableMapOf<String, Any>(
        "platform" to "android"
    )


}
