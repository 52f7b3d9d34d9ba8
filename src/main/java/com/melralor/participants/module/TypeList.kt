package com.melralor.participants.module

/**
 * Kinds of participant of a subject; the names are the list filters the widgets pass.
 */
enum class TypeList {
    PROFESSOR, CLASSMATE
}
