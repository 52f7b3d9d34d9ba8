/*
 * Copies each question list error, paired with its survey id, into the engine's questionListError
 * event.
 */
package com.melralor.survey.module.engine

import androidx.lifecycle.Observer

internal class QuestionListErrorObserver(private val owner: SurveyEngineObservers): Observer<Pair<String, Exception>> {
    override fun onChanged(data: Pair<String, Exception>) {
        owner.engine.questionListError.value = data
    }
}
