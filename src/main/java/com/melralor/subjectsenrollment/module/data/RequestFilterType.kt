/*
 * Defines two request filter values, Send and Sent, as an enum.
 */
package com.melralor.subjectsenrollment.module.data

enum class RequestFilterType {
    Send, Sent
}
