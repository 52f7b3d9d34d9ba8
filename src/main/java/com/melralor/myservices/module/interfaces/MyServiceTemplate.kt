package com.melralor.myservices.module.interfaces

import com.melralor.myservices.module.data.SubList

/**
 * A template that shows one service.
 */
interface MyServiceTemplate {
    /**
     * Shows the template without a service; nothing to show by default.
     */
    fun show() {}

    /**
     * Shows the service [data].
     */
    fun show(data: SubList)
}
