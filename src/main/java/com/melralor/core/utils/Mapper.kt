package com.melralor.core.utils

/**
 * Converts a value of type F into a value of type T (e.g. a network contract into an entity).
 */
abstract class Mapper<F, T> {
    /** Returns the T built from [from]. */
    abstract fun mapFrom(from: F): T
}
