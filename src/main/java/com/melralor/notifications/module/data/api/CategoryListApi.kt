/*
 * Describes the request for the notification categories. The answer is read and stored as the same
 * CategoryList type, with no mapper between them.
 */
package com.melralor.notifications.module.data.api

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.notifications.module.data.CategoryList
import kotlinx.serialization.KSerializer

/**
 * The notification categories with the user's choices.
 */
class CategoryListApi : MooApi<CategoryList, CategoryList>() {

    override val endpoint: String = "notifications/categories"
    override val entity: KSerializer<CategoryList> = CategoryList.serializer()
    override val contract: KSerializer<CategoryList> = CategoryList.serializer()
    override val mapper: Mapper<CategoryList, CategoryList>? = null

    companion object {
        /**
         * The request takes no parameters, so the map is empty.
         */
        fun setCategoryListParams(): Map<String, Any?> = emptyMap()
    }
}
