/*
 * Forwards each survey list error, null included, to both surveyListError and covidSurveyListError
 * on the engine.
 */
package com.melralor.survey.module.engine

import androidx.lifecycle.Observer

internal class SurveyListErrorObserver(private val owner: SurveyEngineObservers): Observer<Exception> {
    override fun onChanged(t: Exception?) {
        owner.engine.surveyListError.value = t
        owner.engine.covidSurveyListError.value = t
    }
}
