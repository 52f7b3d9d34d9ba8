/*
 * Declares an enum with no constants, so no value of it can exist.
 */
package com.melralor.subjectsenrollment.module

enum class Events
