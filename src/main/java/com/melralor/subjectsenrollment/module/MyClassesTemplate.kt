/*
 * Declares two show overloads; only the parameterless one must be implemented, because the
 * UserClass overload has an empty default body.
 */
package com.melralor.subjectsenrollment.module

import com.melralor.subjectsenrollment.module.data.UserClass

interface MyClassesTemplate {
    fun show()

    fun show(data: UserClass) {}
}
