/*
 * Copies each result error, null included, from the observed source into the engine's resultError
 * event.
 */
package com.melralor.survey.module.engine

import androidx.lifecycle.Observer

internal class ResultErrorObserver(private val owner: SurveyEngineObservers): Observer<Exception> {
    override fun onChanged(error: Exception?) {
        owner.engine.resultError.value = error
    }
}
