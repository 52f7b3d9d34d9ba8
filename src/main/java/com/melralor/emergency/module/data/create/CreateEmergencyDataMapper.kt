/*
 * Passes each CreateEmergencyData through unchanged, serving as the mapper that EmergencyCreateApi
 * hands to its MooApi base.
 */
package com.melralor.emergency.module.data.create

import com.melralor.core.utils.Mapper
import com.melralor.emergency.module.data.CreateEmergencyData

class CreateEmergencyDataMapper : Mapper<CreateEmergencyData, CreateEmergencyData>() {
    override fun mapFrom(from: CreateEmergencyData): CreateEmergencyData {
        return from
    }


}
