/*
 * Marker type for the widget template; it declares no members.
 */
package com.melralor.subjectsenrollment.module

interface WidgetTemplate {

}
