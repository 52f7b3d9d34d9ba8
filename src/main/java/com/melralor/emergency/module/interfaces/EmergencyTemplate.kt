/*
 * Show and reload hooks for emergency templates, each defaulting to doing nothing.
 */
package com.melralor.emergency.module.interfaces

interface EmergencyTemplate {
    fun show(){}
    fun show(title: String, url: String){}
    fun reload(){}
}
