/*
 * Callback reporting which ServiceList item was selected.
 */
package com.melralor.emergency.templates

import com.melralor.emergency.module.data.ServiceList

interface OnServiceSelected {
    fun onServiceItemSelectedListener(data : ServiceList)
}
