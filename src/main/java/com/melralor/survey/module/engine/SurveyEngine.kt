/*
 * Holds the survey module's state as LiveData for the UI and turns UI requests into repository
 * calls. Loading methods only ask the repository, and the results come back through observers that
 * reach the engine via SurveyEngineObservers and write into the fields here. The in-memory surveys
 * and categories back the lookups, and syncQuestions and checkSurveyUpdates write the whole set
 * back through persistSurveys. A question's visibility comes from a dependency on its parent's
 * answer. Submission needs every visible mandatory question answered.
 */
package com.melralor.survey.module.engine

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import com.melralor.core.utils.MooDate
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.survey.module.SurveyController
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.QuestionType
import com.melralor.survey.module.data.Repository
import com.melralor.survey.module.data.Result
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.SurveyCategory
import com.melralor.survey.module.data.SurveyList
import com.melralor.survey.module.data.SurveyStatus
import com.melralor.survey.module.data.Sync
import com.melralor.survey.module.data.SyncStatus
import java.sql.Timestamp
import java.text.ParseException
import java.util.Date

class SurveyEngine(
    internal val repository: Repository,
    val moduleController: SurveyController
) {
    val surveyList = MutableLiveData<List<Survey>>()
    val surveyListError = SingleLiveEvent<Exception>()
    val covidSurveyListError = SingleLiveEvent<Exception>()
    val lastUpdateList = MutableLiveData<Timestamp>()
    val surveyAvailableList = MutableLiveData<List<Survey>>()
    val surveyAnsweredList = MutableLiveData<List<Survey>>()
    /**
     * Pairs the survey id with its questions so observers can tell which survey a list belongs to;
     * checkSurveyUpdates sets it to null when stored questions are discarded.
     */
    val questionList = MutableLiveData<Pair<String, List<Question>>>()
    val questionListError = SingleLiveEvent<Pair<String, Exception>>()
    val question = MutableLiveData<Question>()
    val submitError = MutableLiveData<Exception>()
    val result = MutableLiveData<Pair<String, Result>>()
    val resultError = SingleLiveEvent<Exception?>()
    val resultLastState = repository.resultLastState

    /**
     * In-memory cache read by getSurvey, syncQuestions and submitSurvey; categories is persisted
     * alongside surveys whenever the set is written back.
     */
    var surveys = emptyList<Survey>()
    var categories = emptyList<SurveyCategory>()

    init {
        // SurveyEngineObservers runs on the main thread only after the constructor returns, so
        // every field above is already initialised when it runs.
        Handler(Looper.getMainLooper()).post(SurveyEngineObservers(this))
    }

    fun getResult(surveyId: String, forceUpdate: Boolean) {
        repository.getResult(surveyId, forceUpdate)
    }

    fun getSurveyList(forceUpdate: Boolean, surveyToken: String?) {
        repository.getSurveyList(forceUpdate, surveyToken)
        MooLog.d(TAG, "getSurveyList")
    }

    fun getSurvey(surveyId: String): Survey? {
        return surveys.find { it.id == surveyId }
    }

    fun getQuestionList(survey: Survey, forceUpdate: Boolean = false) {
        repository.getQuestionList(
            surveyId = survey.id,
            questions = survey.questions,
            forceUpdate = forceUpdate
        )
    }

    /**
     * Get available surveys using their close date, user status and the current date
     * @param list List of surveys
     * @return List of available surveys
     */
    internal fun getAvailableSurveyList(list: List<Survey>): List<Survey> {
        MooLog.d(TAG, "Available Survey List: $list")
        val result = mutableListOf<Survey>()
        list.forEach {
            // A survey with no close date, or one MooDate cannot parse, counts as open; otherwise
            // it is open only while the close date is after now. Example: closeOn yesterday with
            // answering is dropped, closeOn null with notAnswered is kept.
            val available = try {
                val date = it.closeOn?.let { closeOn -> MooDate(closeOn) }?.date
                date?.after(Date()) ?: true
            } catch (e: ParseException) {
                true
            }
            val status = (it.userStatus == SurveyStatus.answering || it.userStatus == SurveyStatus.notAnswered)
            if (available && status) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * Get completed surveys
     * @param list List of surveys
     * @return List of completed surveys
     */
    internal fun getCompletedSurveyList(list: List<Survey>): List<Survey> {
        MooLog.d(TAG, "Answered Survey List: $list")
        val result = mutableListOf<Survey>()
        list.forEach {
            // Available surveys need answering or notAnswered, so no survey lands in both lists.
            val answered = (it.userStatus == SurveyStatus.answered)
            if (answered) {
                result.add(it)
            }
        }
        return result
    }

    fun syncQuestions(surveyId: String, questions: List<Question>): Boolean {
        var result = false
        var questionsToPost = listOf<Question>()
        questions.let { list ->
            questionsToPost = updateQuestionDependency(list)
            // first throws NoSuchElementException when no cached survey has surveyId, ending the
            // call before anything is persisted or posted; the whole cached set is then persisted,
            // not just this survey.
            val surveyFromList = surveys.first { it.id == surveyId }
            surveyFromList.questionList = list
            repository.persistSurveys(surveys = SurveyList(surveys, categories))
            result = true
        }
        // Post the questions with their updated visibility.
        questionList.value = questionsToPost.let { Pair(surveyId, it) }
        return result
    }

    /**
     * Verifies if all mandatory questions are already answered.
     */
    fun submitReady(surveyId: String, questions: List<Question>): Boolean {
        return checkMandatory(questions)
    }

    fun submitSurvey(surveyId: String, questions: List<Question>): Boolean {
        var result = false
        val survey = getSurvey(surveyId)
        // Returns false without sending when a visible mandatory question is unanswered or
        // surveyId is not cached; otherwise the cached survey's questions are replaced by the
        // given list before sending.
        if (checkMandatory(questions) && survey != null) {
            survey.let {
                it.questionList = questions
            }
            repository.sendSurvey(
                survey = survey
            )
            result = true
        }
        return result
    }

    /** Check all mandatory questions answered, only visible questions will be verified
     * @param questions Questions to be verified
     * @return Return true if all mandatory questions are answered otherwise will return false
     */
    private fun checkMandatory(questions: List<Question>): Boolean {
        // Hidden mandatory questions are skipped, so a question hidden by its dependency cannot
        // block submission; an empty list passes.
        return questions.find {
            it.mandatory && it.isVisible && !it.isAnswered()
        } == null
    }

    /**
     * Update the questions visibility
     * @param questions Questions whose dependencies are evaluated
     * @return Return questions list with updated tag "isVisible"
     */
    private fun updateQuestionDependency(questions: List<Question>, position: Int = 0): List<Question> {
        with(questions) {
            this.forEach {
                it.dependency?.let { dep ->
                    val questionParent = this.find { it -> it.id == dep.questionId }
                    // Each dependent question starts hidden and stays hidden when its parent is
                    // absent from the list or unanswered; only the parent's answer counts, not the
                    // parent's own visibility.
                    it.isVisible = false
                    // check if question parent have an answer
                    if (questionParent != null && questionParent.isAnswered()) {
                        MooLog.d(TAG, "Parent answer: $questionParent")
                        // Other question types give no selected ids, which leaves the dependent
                        // question hidden.
                        val selectedOptions = when (questionParent.qtype) {
                            QuestionType.singlechoice -> listOf(questionParent.answer!!.answer as String)
                            QuestionType.multichoice -> questionParent.answer!!.answer as List<String>
                            QuestionType.rating, QuestionType.starRating -> listOf(questionParent.answer!!.answer as String)
                            else -> emptyList()
                        }
                        with(questionParent.answerSettings!!) {
                            var isVisible: Boolean? = null
                            options
                                .filter { option -> selectedOptions.contains(option.id) }
                            // With "=" the question shows once any selected option's value equals
                            // dep.value; with "!=" one match hides it for good, otherwise it
                            // shows. Example: selected a (value yes) and b (value no) with
                            // dep.value no is visible for "=" and hidden for "!=". Unknown ids or
                            // comparators leave it hidden.
                            selectedOptions.forEach { answerId ->
                                MooLog.d(TAG, "answerId: $answerId; options: $options")
                                options.find { it.id == answerId }?.value?.let { optionValue ->
                                    when (dep.comparator) {
                                        "=" -> isVisible = if (optionValue == dep.value) true else isVisible
                                        "!=" -> isVisible = if (optionValue != dep.value) isVisible ?: true else false
                                    }
                                }
                            }
                            it.isVisible = isVisible ?: false
                        }
                    }
                }
            }
            return this
        }
    }

    private fun surveyValidation(surveyList: List<Survey>) {
        for (survey in surveyList) {
            isResultValid(survey)
        }
    }

    /**
     * True while the result loaded for [survey] has a validity date after now.
     */
    fun isResultValid(survey: Survey): Boolean {
        // Only the result currently held in result counts, and only for this survey; a missing
        // result or validity date, or one MooDate rejects with MooException, gives false.
        val validity = result.value?.takeIf { it.first == survey.id }?.second?.validityDate ?: return false
        return try {
            MooDate(validity).date.after(Date())
        } catch (e: MooException) {
            false
        }
    }

    fun checkSurveyUpdates(surveyList: List<Survey>) {
        // Compares against the persisted list, not the in-memory surveys; with no persisted list
        // nothing changes.
        val localSurveyList: MutableList<Survey>? = repository.getSurveys().first?.list?.toMutableList()
        var questionsInvalidated = false
        localSurveyList?.let { list ->
            list.withIndex().forEach {
                val index = it.index
                val survey = it.value
                /* Get Survey from updated list */
                val surveyUpdate = surveyList.find { updatedSurvey -> updatedSurvey.id == survey.id && updatedSurvey.publishedOn != survey.publishedOn }
                surveyUpdate?.let {
                    MooLog.d(TAG, "Question List invalidated for surveyId: '${it.id}'")
                    survey.questionList = emptyList()
                    surveyUpdate.questionList = emptyList()
                    list[index] = surveyUpdate
                    questionsInvalidated = true
                }
            }
        }
        if (questionsInvalidated) {
            // Clears the posted question list so observers drop the discarded questions, then
            // persists the merged list with the current categories.
            questionList.value = null
            localSurveyList?.let { repository.persistSurveys(surveys = SurveyList(it, categories)) }
        }
    }

    fun processSyncState(sync: Sync) {
        when (sync.status) {
            SyncStatus.waiting -> { }
            SyncStatus.inProgress -> { }
            SyncStatus.success -> { }
            SyncStatus.error -> { }
            SyncStatus.sync -> {}
        }
    }

    fun updateQuestionSyncStatus(): Boolean {
        return true
    }

    companion object {
        /**
         * Log tag also used by SubmitErrorObserver.
         */
        const val TAG = "SurveyEngine"
    }
}
