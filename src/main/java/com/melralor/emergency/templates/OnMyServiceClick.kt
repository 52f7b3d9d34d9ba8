/*
 * Callback for a ServiceList item click, with a flag for expanding.
 */
package com.melralor.emergency.templates

import com.melralor.emergency.module.data.ServiceList

interface OnMyServiceClick {
    fun onMyServiceItemClickListener(data : ServiceList, expandView : Boolean)
}
