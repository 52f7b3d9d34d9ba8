package com.melralor.myclasses.module.data

/**
 * One day of the class list with its classes.
 */
data class MyClassesParentData(
    val day: String?,
    val myClassesChildList: List<UserClass>?
)
