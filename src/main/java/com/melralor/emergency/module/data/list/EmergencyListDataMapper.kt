/*
 * Returns each Data unchanged, serving as EmergencyListApi's mapper.
 */
package com.melralor.emergency.module.data.list

import com.melralor.core.utils.Mapper
import com.melralor.emergency.module.data.Data

class EmergencyListDataMapper : Mapper<Data, Data>() {
    override fun mapFrom(from: Data): Data {
        return from
    }


}
