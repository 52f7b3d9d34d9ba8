/*
 * Lists the three values that a Subject's status field can hold.
 */
package com.melralor.subjectsenrollment.module.data

enum class SubjectType {
  PROJECTED,
  PREENROLLED,
  ENROLLED;
}
