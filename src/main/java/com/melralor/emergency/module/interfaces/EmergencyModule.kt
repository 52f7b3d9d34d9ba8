/*
 * Actions a module controller offers the emergency screens; the last three default to doing
 * nothing.
 */
package com.melralor.emergency.module.interfaces

interface EmergencyModule {
    fun openWeb(url: String, title: String?)
    fun openDeepLink(url: String)
    fun goToCreateReportPage()
    fun goToMessageList()
    fun loadEmergencyFromWidget(){}
    fun loadInternalWebview(title : String, url : String){}
    fun reloadScreen(){}
}
