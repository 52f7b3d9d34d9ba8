package com.melralor.grades.module

/**
 * Template and widget ids of the grades module in the configuration; [list] is also the entry key
 * of the grade list in its datasource.
 */
enum class GradeConst {
    list,
    detail,
    studentList,
    gradeByStudent,
    dashboardWidget,
    subjectsWidget
}
