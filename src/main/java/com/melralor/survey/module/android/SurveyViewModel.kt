/*
 * Exposes the survey module to the UI by forwarding each call and LiveData getter to the
 * SurveyEngine it was given, and holds no state of its own. Callers observe the returned streams:
 * the survey list, questions, submit errors and results, each with its error stream. They then
 * start loads with the get methods. Those load methods return nothing, so any outcome can only
 * reach the caller through the observed LiveData. The exceptions are the Boolean and Survey?
 * values, which are passed straight back from the engine.
 */
package com.melralor.survey.module.android

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.Result
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.engine.SurveyEngine
import java.sql.Timestamp

/**
 * repository is a public val, so callers can reach the engine directly as well as through these
 * wrappers.
 */
class SurveyViewModel(val repository: SurveyEngine) : MooViewModel() {

    /**
     * List of Surveys
     */
    fun surveyOnRefreshing(): LiveData<Timestamp?> {
        // Returns the same lastUpdateList as surveyLastUpdate, so observers of either method see
        // identical values.
        return repository.lastUpdateList
    }

    fun surveyLastUpdate(): LiveData<Timestamp?> {
        return repository.lastUpdateList
    }

    fun surveyList(): LiveData<List<Survey>?> {
        return repository.surveyList
    }
    fun surveyAvailableList(): LiveData<List<Survey>> {
        return repository.surveyAvailableList
    }
    fun surveyListError(): LiveData<Exception?> {
        return repository.surveyListError
    }

    /**
     * surveyToken defaults to null and is handed to the engine unchanged, together with
     * forceUpdate.
     */
    fun getSurveyList(forceUpdate:Boolean, surveyToken:String?=null){
        repository.getSurveyList(forceUpdate, surveyToken)
    }

    /**
     * List of Surveys for the general context
     */
    fun covidSurveyListError(): LiveData<Exception?> {
        return repository.covidSurveyListError
    }

    fun getCovidSurveyList(forceUpdate:Boolean, surveyToken: String? = null){
        repository.getSurveyList(forceUpdate, surveyToken)
    }

    fun surveyAnsweredList(): LiveData<List<Survey>?> {
        return repository.surveyAnsweredList
    }


    /**
     * List of Questions
     */

    fun surveyQuestions(): LiveData<Pair<String,List<Question>>?> {
        return repository.questionList
    }

    fun surveyQuestionsError(): LiveData<Pair<String,Exception>?> {
        return repository.questionListError
    }

    fun getQuestionList(survey: Survey){
        repository.getQuestionList(survey)
    }

    fun syncQuestions(surveyId: String, questions: List<Question>) :Boolean{
        return repository.syncQuestions(surveyId, questions)
    }

    /**
     * Submit Survey
     */


    fun submitSurveyError(): LiveData<Exception?> {
        return repository.submitError
    }

    fun submitSurvey(surveyId: String, questions: List<Question>) :Boolean {
        return repository.submitSurvey(surveyId,questions)
    }

    fun submitReady(surveyId: String, questions: List<Question>) :Boolean{
        return repository.submitReady(surveyId,questions)
    }

    fun getSurvey(surveyId: String): Survey? {
        return repository.getSurvey(surveyId)
    }

    /**
     * Survey Result
     */


    fun getResult(surveyId: String, forceUpdate:Boolean){
        repository.getResult(surveyId, forceUpdate)
    }
    fun surveyResult(): LiveData<Pair<String,Result>?> {
        return repository.result
    }
    /**
     * Unlike the other getters, this one and surveyResultLastUpdate return the writable types
     * SingleLiveEvent and MutableLiveData, so a caller can also set their values.
     */
    fun surveyResultError(): SingleLiveEvent<Exception?> {
        return repository.resultError
    }
    fun surveyResultLastUpdate(): MutableLiveData<Timestamp?> {
        return repository.resultLastState
    }
}
