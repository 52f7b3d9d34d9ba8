/*
 * Sets up a MooApi with an empty endpoint, uses AssignmentData's serializer as both entity and
 * contract, and uses the identity mapper, so the data type stays the same from input to output.
 */
package com.melralor.assignments.module.data.widget

import com.melralor.assignments.module.data.AssignmentData
import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

class WidgetAPI : MooApi<AssignmentData, AssignmentData>() {

    override val endpoint: String = ""

    override val entity: KSerializer<AssignmentData> = AssignmentData.serializer()

    override val mapper: Mapper<AssignmentData, AssignmentData> = AssignmentWidgetDataMapper()

    override val contract: KSerializer<AssignmentData> = AssignmentData.serializer()

    companion object {
        // Returns a new, empty mutable map on each call because no list parameters are set.
        fun setListParams(): Map<String, Any> {
            val params = mutableMapOf<String, Any>()
            return params
        }
    }
}
