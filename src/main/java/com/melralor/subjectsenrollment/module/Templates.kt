package com.melralor.subjectsenrollment.module

/**
 * Constant names are passed as template ids through name, so renaming one changes its lookup key.
 */
enum class Templates {
    // Widget
    widget,

    // Enrollment Process
    welcome,
    enrollment,
    search,
    requestlist,
    requestcompose,

    // Subjects
    schedule, //MyClasses
    withholdings,
}
