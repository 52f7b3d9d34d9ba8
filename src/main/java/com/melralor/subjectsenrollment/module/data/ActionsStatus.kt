/*
 * Declares three fixed states for actions: ENABLED, DISABLED and HIDDEN.
 */
package com.melralor.subjectsenrollment.module.data

enum class ActionsStatus {
    ENABLED,
    DISABLED,
    HIDDEN
}
