package com.melralor.transcript.templates

import com.melralor.transcript.module.data.Info

/**
 * What the transcript rows ask of their screen.
 */
interface TranscripContract {
    /** Opens the summary's more-information page. */
    fun goToInfo(info: Info)

    /** Opens the full summary screen. */
    fun goToSummary()
}
