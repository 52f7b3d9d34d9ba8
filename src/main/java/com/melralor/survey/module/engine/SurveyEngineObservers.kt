/*
 * A Runnable that, when run, subscribes with observeForever to each repository LiveData and
 * forwards the values into the engine's own streams. These observers are never removed here, and
 * each further call to run adds another full set, so every value would then be forwarded more than
 * once.
 */
package com.melralor.survey.module.engine

/**
 * Passes the repository's streams on to the engine's: the survey list split into available and
 * answered surveys, the questions, the result and every error.
 */
internal class SurveyEngineObservers(val engine: SurveyEngine) : Runnable {

    override fun run() {
        val repository = engine.repository
        // A null value or a null list is ignored. checkSurveyUpdates runs before engine.surveys is
        // replaced, so at that moment engine.surveys still holds the previous list.
        repository.listData.observeForever { data ->
            val surveys = data?.list ?: return@observeForever
            engine.checkSurveyUpdates(surveys)
            engine.surveys = surveys
            engine.categories = data.categories
            // The full list is published first, then the available and the answered subsets, both
            // derived from the same surveys.
            engine.surveyList.value = surveys
            engine.surveyAvailableList.value = engine.getAvailableSurveyList(surveys)
            engine.surveyAnsweredList.value = engine.getCompletedSurveyList(surveys)
        }
        repository.lastUpdateList.observeForever { engine.lastUpdateList.value = it }
        repository.listError.observeForever(SurveyListErrorObserver(this)::onChanged)
        // The pair's first element is kept and its second is replaced by the question list. A pair
        // without a second element is ignored.
        repository.questionsData.observeForever { data ->
            data?.second?.let { engine.questionList.value = Pair(data.first, it.questions) }
        }
        repository.questionsError.observeForever { data ->
            data?.second?.let { QuestionListErrorObserver(this).onChanged(Pair(data.first, it)) }
        }
        // Only a non-null sync answer reaches processSyncState.
        repository.submitResponse.observeForever { data -> data?.second?.let { engine.processSyncState(it) } }
        repository.submitError.observeForever(SubmitErrorObserver(this)::onChanged)
        repository.resultResponse.observeForever { data ->
            data?.second?.let { engine.result.value = Pair(data.first, it) }
        }
        repository.resultError.observeForever(ResultErrorObserver(this)::onChanged)
    }
}
