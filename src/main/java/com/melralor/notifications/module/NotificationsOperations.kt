/*
 * Names the operations the notifications module supports, as values of the core Operations
 * interface.
 */
package com.melralor.notifications.module

import com.melralor.core.implementations.Operations

enum class NotificationsOperations : Operations {

    show,

    requestList,

    delete
}
