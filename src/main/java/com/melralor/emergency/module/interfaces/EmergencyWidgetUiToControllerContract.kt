/*
 * Single callback by which widget UI asks its controller to load.
 */
package com.melralor.emergency.module.interfaces

interface EmergencyWidgetUiToControllerContract {
    fun loadEmergencyFromWidget()
}
