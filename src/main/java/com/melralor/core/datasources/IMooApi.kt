package com.melralor.core.datasources

import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

/**
 * Describes one backend resource for [CachedDatasource]: where it is, how its answer (contract C)
 * is decoded and how it becomes the stored entity E.
 */
interface IMooApi<E, C> {
    /** Resource path relative to the connector, e.g. "finances/pending". */
    val endpoint: String
    /** Serializer of the answer's data. */
    val contract: KSerializer<C>
    /** Serializer of the entity. */
    val entity: KSerializer<E>
    /** Turns the contract into the entity; null means the contract is the entity. */
    val mapper: Mapper<C, E>?
    /** Answer used when the build mocks the network. */
    val mockResponse: MockResponse?
    /** Milliseconds a stored entity stays fresh; 0 or less means 30 minutes. */
    val timeToRefresh: Long
}
