/*
 * Loads survey data through CachedDatasource instances and publishes each outcome on public
 * LiveData fields, which observers read instead of return values. Each load method builds an
 * anonymous ResponseHandler: onResponse writes the data, onUpdate only logs, and most onFailure
 * callbacks write the exception to a matching error stream. The survey list and question lookups
 * also read a SurveyList saved by persistSurveys under moduleId + "_surveys", so that list must be
 * saved before it can replace or skip a datasource load. Every store name starts with moduleId,
 * keeping Repository instances for different modules apart.
 */
package com.melralor.survey.module.data

import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.implementations.MooLog
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.survey.module.data.list.ListApi
import com.melralor.survey.module.data.questions.QuestionsApi
import com.melralor.survey.module.data.result.ResultApi
import com.melralor.survey.module.data.sync.SyncApi
import java.sql.Timestamp

class Repository(val moduleId: String) {


    /**
     * List of Available Surveys
     */
    val listData: MutableLiveData<SurveyList?> = MutableLiveData()

    /**
     * Timestamp of the last list update
     */
    val lastUpdateList: MutableLiveData<Timestamp?> = MutableLiveData()
    val listError: SingleLiveEvent<Exception?> = SingleLiveEvent()
    /**
     * Built lazily, so no datasource exists until the first getSurveyList call; its store name is
     * moduleId followed by "_list".
     */
    private val listDatasource: CachedDatasource<SurveyList, ListApi.Contract> by lazy { CachedDatasource(null, ListApi(), moduleId + "_list", true) }


    /**
     * List of Questions on an Available Survey
     * Paired with the id of the Survey
     */
    val questionsData: MutableLiveData<Pair<String, QuestionList?>?> = MutableLiveData()
    val questionsError: SingleLiveEvent<Pair<String,Exception?>?> = SingleLiveEvent()
    private val questionsDatasource: CachedDatasource<QuestionList, QuestionsApi.Contract>  by lazy { CachedDatasource(null, QuestionsApi(), moduleId + "_questions", false) }


    /**
     * Sync Questions Response
     */
    private val syncDatasource: CachedDatasource<Sync, SyncApi.ResponseContract>  by lazy { CachedDatasource(null, SyncApi(), moduleId + "_sync", false) }


    /**
     * Submit Results Response
     */
    val submitResponse: MutableLiveData<Pair<String, Sync?>?> = MutableLiveData()
    val submitError: MutableLiveData<Exception?> = MutableLiveData()


    /**
     * Get the Result of a Survey
     */
    val resultResponse: MutableLiveData<Pair<String, Result?>?> = MutableLiveData()
    val resultError: SingleLiveEvent<Exception?> = SingleLiveEvent()
    val resultLastState: MutableLiveData<Timestamp?> = MutableLiveData()


    /**
     * Publishes the survey list on listData and its timestamp on lastUpdateList; forceUpdate is
     * passed to the datasource unchanged.
     */
    fun getSurveyList(forceUpdate: Boolean, surveyToken: String?) {
        val handler = object : CachedDatasource.ResponseHandler<SurveyList> {
            override fun onResponse(
                response: SurveyList?,
                metadata: LocalDatasource.Metadata?
            ) {

                /* Uses the cached data when its timestamp
                matches the payload timestamp*/

                val cachePair = getSurveys()

                // The persisted list is read again on every response, so a list saved by
                // persistSurveys is always compared against what the datasource returns.
                val cache = cachePair.first
                val cacheTimestamp = cachePair.second

                // Both sides must be present to match, so a null metadata or a never-saved list
                // always takes the else branch. Example: if LocalDatasource reports time T for
                // "surveys" and the metadata's lastUpdate is also T, the persisted list and T are
                // published and response is ignored.
                if (cacheTimestamp != null && cacheTimestamp == metadata?.lastUpdate) {
                    listData.value = cache
                    lastUpdateList.value = cacheTimestamp
                } else {
                    // A null response leaves the previous listData value in place, while non-null
                    // metadata still updates the timestamp.
                    if (response != null) {
                        listData.value = response
                    }
                    if(metadata!=null) {
                        lastUpdateList.value = metadata.lastUpdate
                    }
                }
            }

            override fun onUpdate(state: CachedDatasource.State) {
                MooLog.d(TAG, state.toString())
            }

            override fun onFailure(error: CachedDatasource.Error) {
                MooLog.d(TAG, error.toString())
                listError.value = error.exception
            }

        }
        // A token gives the request its own cache key, "list" followed by the token; for example,
        // token abc uses key listabc, so lists for different tokens are cached apart.
        if (surveyToken != null) {
            listDatasource.getData(
                "list"+surveyToken,
                ListApi.getSurveyListParams(surveyToken),
                forceUpdate,
                handler)
        } else {
            // Without a token, the fixed key "list" is used and null is passed to
            // getSurveyListParams.
            listDatasource.getData(
                "list",
                ListApi.getSurveyListParams(surveyToken),
                forceUpdate,
                handler
            )
        }
    }

    /**
     * Publishes the questions for surveyId on questionsData, preferring questions already held in
     * the persisted survey list over a datasource load.
     */
    fun getQuestionList(surveyId: String, questions:String, forceUpdate: Boolean = false) {
        var savedSurvey: Survey? = null
        val temp = getSurveys().first
        if(temp!=null){
            // A persisted list whose list field is null is treated as empty, and the first survey
            // with a matching id wins.
            for(s in temp.list ?: emptyList()){
                if(s.id==surveyId){
                    savedSurvey = s
                    break
                }
            }
        }
        // Only a saved survey with a non-empty questionList skips the datasource; in that case the
        // value is set synchronously, wrapped in QuestionList with 0 as its first argument.
        if (savedSurvey != null  && savedSurvey.questionList.isNotEmpty()) {
            questionsData.value =
                Pair(
                    surveyId, QuestionList(
                        0, savedSurvey.questionList
                    )
                )
        } else {
            val handler = object : CachedDatasource.ResponseHandler<QuestionList> {
                override fun onResponse(
                    response: QuestionList?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    // A null response publishes nothing, and failures go to questionsError paired
                    // with the same surveyId.
                    if (response != null) {
                        questionsData.value = Pair(surveyId, response)
                    }
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    MooLog.d(TAG, "Questions ($surveyId):"+state.toString())
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    MooLog.d(TAG, error.toString())
                    questionsError.value = Pair(surveyId, error.exception)
                }
            }
            // surveyId is the cache key, so each survey's questions are cached separately.
            questionsDatasource.getData(
                surveyId,
                QuestionsApi.getQuestionsParams(surveyId, questions),
                forceUpdate,
                handler
            )
        }
    }

    /**
     * Sends the survey through syncDatasource under the given key; every handler callback only
     * logs, so no LiveData is updated and the caller is never told the outcome.
     */
    fun syncQuestions(key: String, survey: Survey, forceUpdate: Boolean) {
        val handler = object : CachedDatasource.ResponseHandler<Sync> {
            override fun onResponse(
                sync: Sync?,
                metadata: LocalDatasource.Metadata?
            ) {
                MooLog.d(TAG, sync.toString())
            }

            override fun onUpdate(state: CachedDatasource.State) {
                MooLog.d(TAG, state.toString())
            }

            override fun onFailure(error: CachedDatasource.Error) {
                MooLog.d(TAG, error.toString())
            }
        }
        syncDatasource.getData(key, SyncApi.setSyncParams(survey), forceUpdate, handler)
    }

    fun sendSurvey(survey: Survey) {
        // A new datasource is built on each call, with store name moduleId followed by "_send",
        // separate from syncDatasource.
        val sendDataSource: CachedDatasource<Sync, SyncApi.ResponseContract> = CachedDatasource(null, SyncApi(), moduleId + "_send", false)
        val handler = object : CachedDatasource.ResponseHandler<Sync> {
            override fun onResponse(
                response: Sync?,
                metadata: LocalDatasource.Metadata?
            ) {
                MooLog.d(TAG, response.toString())
                // survey.id must be non-null here, or the !! throws inside the callback.
                submitResponse.value = Pair(survey.id!!, response)
            }

            override fun onUpdate(state: CachedDatasource.State) {
                MooLog.d(TAG, state.toString())
            }

            override fun onFailure(error: CachedDatasource.Error) {
                MooLog.d(TAG, error.toString())
               submitError.value = error.exception
            }
        }
        // forceUpdate is always true for submission, and the cache key is fixed as "submit" for
        // every survey.
        sendDataSource.getData("submit", SyncApi.setSyncParams(survey), true, handler)
    }

    fun persistSurveys(surveys: SurveyList){
        MooLog.d(TAG, "Persisting: "+surveys)
        // persistSurveys and getSurveys must use the same store name and the "surveys" key, or
        // getSurveyList and getQuestionList will never see the saved list.
        LocalDatasource<SurveyList>(moduleId + "_surveys").save("surveys", surveys)
    }

    fun getSurveys(): Pair<SurveyList?, Timestamp?> {
        val localDatasource = LocalDatasource<SurveyList>(moduleId + "_surveys")
        // Either element of the pair can be null, and callers check both before using them.
        return Pair(localDatasource.get("surveys"), localDatasource.getLastUpdate("surveys"))
    }

    fun getResult(surveyId: String, forceUpdate: Boolean) {
        // The store name includes surveyId, so each survey's result is kept in its own store, and
        // the datasource is rebuilt on every call.
        val resultDatasource: CachedDatasource<Result, Result>  by lazy { CachedDatasource(null, ResultApi(), moduleId + "_result_$surveyId") }
        val handler = object : CachedDatasource.ResponseHandler<Result> {
            override fun onResponse(
                response: Result?,
                metadata: LocalDatasource.Metadata?
            ) {
                MooLog.d(TAG, response.toString())
                if(response!=null) {
                    resultResponse.value = Pair(surveyId, response)
                }

                // Assigned on every response, even a null one, so a response without metadata
                // resets the timestamp to null.
                resultLastState.value = metadata?.lastUpdate
            }

            override fun onUpdate(state: CachedDatasource.State) {
                MooLog.d(TAG, state.toString())
            }

            override fun onFailure(error: CachedDatasource.Error) {
                MooLog.d(TAG, error.toString())
                resultError.value = error.exception
            }
        }
        resultDatasource.getData(surveyId, ResultApi.setResultParams(surveyId), forceUpdate, handler)
    }


    companion object {
        /**
         * Tag used by every MooLog.d call in this class.
         */
        const val TAG = "SurveyRepository"
    }
}
