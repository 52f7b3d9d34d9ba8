package com.melralor.core.implementations

import android.util.Log

/**
 * Logging of the framework and its modules, written to the Android log.
 */
object MooLog {

    /**
     * Debug message.
     */
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }

    /**
     * Information message.
     */
    fun i(tag: String, msg: String?) {
        Log.i(tag, msg.toString())
    }

    /**
     * Error message, with the [throwable] that caused it if any.
     */
    fun e(tag: String, msg: String?, throwable: Throwable? = null) {
        Log.e(tag, msg.toString(), throwable)
    }
}
