package com.melralor.core.utils

import android.text.format.DateUtils

/**
 * Relative time texts ("5 minutes ago"), in the device language.
 */
class MelralorDate private constructor() {

    companion object {
        /** A new instance. */
        fun newInstance() = MelralorDate()
    }

    /**
     * How long ago [timeMillis] was, to the minute.
     */
    fun getTimeAgo(timeMillis: Long): String = DateUtils.getRelativeTimeSpanString(
        timeMillis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS
    ).toString()
}
