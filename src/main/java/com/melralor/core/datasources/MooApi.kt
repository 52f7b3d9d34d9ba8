package com.melralor.core.datasources

import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper

/**
 * Base of the feature *Api classes; they declare endpoint, entity, contract and mapper, and keep
 * their request-param builders in companions.
 */
abstract class MooApi<E, C> : IMooApi<E, C> {
    /** No mock unless the subclass gives one. */
    override val mockResponse: MockResponse? = null
    /** 0 = the default refresh time of [CachedDatasource]. */
    override val timeToRefresh: Long = 0
}
