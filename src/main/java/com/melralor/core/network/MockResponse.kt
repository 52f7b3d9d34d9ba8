package com.melralor.core.network

import com.melralor.core.network.error.ErrorType

open class MockResponse  (
    private val response: Map<String, String>,
    private val delaySeconds: Long = 2L,
    val error: ErrorType? = null,
    // Accepted but not used
    default: String = DEFAULT
) {

    companion object {
        const val DEFAULT = "default"
    }

    /**
     * In milliseconds, so the default of 2 seconds gives 2000.
     */
    val delay: Long
        get() = delaySeconds * 1000

    constructor(response: String, delaySeconds: Long = 2L, error: ErrorType? = null): this(mapOf(DEFAULT to response), delaySeconds, error)

    /**
     * Ignores params and returns the DEFAULT entry; subclasses can override this.
     */
    open fun getMockResponse(params: Map<String, Any>? = null): String? = response[DEFAULT]
}
