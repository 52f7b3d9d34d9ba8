/*
 * Declares an enum with a single constant named list.
 */
package com.melralor.subjectsenrollment.module

enum class MyClassesConst {
    list
}
