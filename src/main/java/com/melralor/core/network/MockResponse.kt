/*
 * Holds a canned reply string under the DEFAULT key, an optional error type and a delay kept in
 * seconds and read in milliseconds. The millisecond constructor divides by 1000 as an integer, so
 * 1500 ms is stored as 1 s.
 */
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
     * Converts stored seconds to milliseconds, e.g. 2 becomes 2000.
     */
    val delay: Long
        get() = delaySeconds * 1000

    /**
     * Here delay is in seconds and is stored unchanged.
     */
    constructor(response: String, delay: Long = 2L, error: ErrorType? = null): this(mapOf(DEFAULT to response), delay, error)

    constructor(data: String): this(mapOf(DEFAULT to data))

    constructor(response: String, serverDelay: Int, errorType: ErrorType?): this(mapOf(DEFAULT to response), serverDelay.toLong(), errorType)

    /**
     * Delay given in milliseconds.
     */
    constructor(responseString: String, delayMs: Long = 2000L, errorType: ErrorType? = null, default: String = DEFAULT): this(mapOf(DEFAULT to responseString), delayMs / 1000, errorType)

    /**
     * Ignores params and returns only the DEFAULT entry, which is null if the map given to the
     * primary constructor lacks that key.
     */
    open fun getMockResponse(params: Map<String, Any>? = null): String? = response[DEFAULT]
}
