/*
 * The three values that a Search's type field can take.
 */
package com.melralor.subjectsenrollment.module.data

enum class SearchType {
    PROJECTED,
    LINKED,
    SEARCH
}
