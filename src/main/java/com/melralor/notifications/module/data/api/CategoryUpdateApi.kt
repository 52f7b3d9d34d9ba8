/*
 * Describes the request that saves the user's category choices. It holds the endpoint and a
 * Contract with only the answer's status, used as both answer and stored entity with no mapper. It
 * also builds the request's parameters.
 */
package com.melralor.notifications.module.data.api

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.utils.Mapper
import com.melralor.core.utils.toJsonElement
import com.melralor.notifications.module.data.CategoryRequest
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Saves the user's choice of notification categories.
 */
class CategoryUpdateApi : MooApi<CategoryUpdateApi.Contract, CategoryUpdateApi.Contract>() {

    override val endpoint: String = "notifications/categories/update"
    override val entity: KSerializer<Contract> = Contract.serializer()
    override val contract: KSerializer<Contract> = Contract.serializer()
    /**
     * No mapper is needed, since entity and contract are the same Contract type.
     */
    override val mapper: Mapper<Contract, Contract>? = null

    /**
     * The server's answer.
     */
    @Serializable
    data class Contract(val status: String? = null) : MooEntity

    companion object {
        /**
         * All choices go under the one key "categories", converted by toJsonElement with
         * CategoryRequest's serializer; an empty list still sends the key.
         */
        fun setCategoryUpdateParams(categories: List<CategoryRequest>): Map<String, Any?> =
            mapOf("categories" to categories.toJsonElement(CategoryRequest.serializer()))
    }
}
