/*
 * Keeps one cached request channel per grades screen or widget, all built from a CachedDatasource
 * whose cache key starts with the moduleId given to the constructor. Each get or load method
 * builds a fresh ResponseHandler and passes it, with a cache key and the API parameters, to its
 * datasource's getData. The handler sends data, the last-update timestamp, errors and REFRESHING
 * or RETRYING states into that channel's LiveData fields; observers read them through the matching
 * observe method. The two widget channels send results to the caller's
 * WidgetRepositoryCommunication instead. When a subject widget gets data, it also reloads the main
 * grade list.
 */
package com.melralor.grades.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.grades.module.GradeConst
import com.melralor.grades.module.data.dashboardWidget.GradesWidgetAPI
import com.melralor.grades.module.data.detail.GradesDetailAPI
import com.melralor.grades.module.data.gradesByStudentDetail.SubjectsGradesStudentDetailAPI
import com.melralor.grades.module.data.gradesByStudentList.SubjectsGradesStudentListAPI
import com.melralor.grades.module.data.list.SubjectsGradesListAPI
import com.melralor.grades.module.data.publishGrade.PublishGradeAPI
import com.melralor.grades.module.data.studentList.GradesStudentListAPI
import com.melralor.grades.module.data.subjectWidget.SubjectGradeWidgetAPI
import com.melralor.grades.module.interfaces.WidgetRepositoryCommunication

import java.sql.Timestamp

/**
 * Grades data source
 */
class Repository(moduleId: String) {

    /**
     * List Grade
     */
    val mutableGradeList = MutableLiveData<SubjectGradeList>()
    /**
     * Set from metadata on every response, including ones with null data, so it can become null
     * when the datasource returns no metadata.
     */
    val lastUpdateList = MutableLiveData<Timestamp>()
    /**
     * The Refreshing and Retry events in this class are only ever set to true here; nothing in
     * this class sets them back to false.
     */
    val gradeListRefreshing = SingleLiveEvent<Boolean>()
    val gradeListRetry = SingleLiveEvent<Boolean>()
    val gradeListError = SingleLiveEvent<Exception>()
    /**
     * Created eagerly, unlike the lazy detail datasources below. For moduleId "m1" the datasource
     * key is "m1list-list".
     */
    private val listDatasourceGradeList: CachedDatasource<SubjectGradeList, SubjectsGradesListAPI.Data> =
        CachedDatasource(api = SubjectsGradesListAPI(), key = moduleId.plus("list-list"))

    /**
     * Each observe method returns the same object as the public mutable field, typed as read-only
     * LiveData, so observers cannot set values through it.
     */
    fun observeGradesList(): LiveData<SubjectGradeList> = mutableGradeList
    fun observeLastUpdateList(): LiveData<Timestamp> = lastUpdateList
    fun observeListError(): LiveData<Exception> = gradeListError
    fun observeListRefreshing(): LiveData<Boolean> = gradeListRefreshing
    fun observeListRetry(): LiveData<Boolean> = gradeListRetry

    /**
     * The caller's key is the cache key, while the request parameters are fixed, so two different
     * keys fetch the same list but cache it separately.
     */
    fun getGradesList(key: String, forceUpdate: Boolean) {
        val handler = object : CachedDatasource.ResponseHandler<SubjectGradeList> {
            override fun onResponse(data: SubjectGradeList?, metadata: LocalDatasource.Metadata?) {
                // A null payload keeps the last list that was posted rather than clearing it.
                data?.let { mutableGradeList.value = it }
                val timestamp = metadata?.lastUpdate
                // MutableLiveData.value must be set on the main thread, so this class relies on
                // CachedDatasource calling its handlers there.
                lastUpdateList.value = timestamp
            }

            override fun onFailure(error: CachedDatasource.Error) {
                gradeListError.value = error.exception
            }

            // Only REFRESHING and RETRYING reach the UI; any other state is ignored.
            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> gradeListRefreshing.value = true
                    CachedDatasource.State.RETRYING -> gradeListRetry.value = true
                    else -> {
                        // Do nothing
                    }
                }
            }
        }
        listDatasourceGradeList.getData(key, SubjectsGradesListAPI.setGradeSubjectsParams(), forceUpdate, handler)
    }

    /**
     * Detail Grades
     */

    private val detailDataSource: CachedDatasource<SubjectGradesDetail, GradesDetailAPI.Data> by lazy {
        // Built on first use of detailDataSource, inside getGradesDetail; the lambda uses the
        // constructor's moduleId.
        CachedDatasource<SubjectGradesDetail, GradesDetailAPI.Data>(api = GradesDetailAPI(), key = moduleId.plus("grade-detail"))
    }
    /**
     * Each value is tagged with the subjectToken it was loaded for, so an observer can tell which
     * subject a detail belongs to.
     */
    val mutableGradesDetail = MutableLiveData<Pair<String, SubjectGradesDetail>>()
    val lastUpdateDetail = MutableLiveData<Timestamp>()
    val gradeDetailRefreshing = SingleLiveEvent<Boolean>()
    val gradeDetailError = SingleLiveEvent<Exception>()
    val gradeDetailRetry = SingleLiveEvent<Boolean>()

    fun observeGradesDetail(): LiveData<Pair<String, SubjectGradesDetail>> = mutableGradesDetail
    fun observeDetailError(): LiveData<Exception> = gradeDetailError
    fun observeDetailRefreshing(): LiveData<Boolean> = gradeDetailRefreshing
    fun observeDetailRetry(): LiveData<Boolean> = gradeDetailRetry
    fun observeLastUpdateDetail(): LiveData<Timestamp> = lastUpdateDetail

    /**
     * The subjectToken is both the cache key and the only request parameter, so each subject's
     * detail is cached on its own.
     */
    fun getGradesDetail(forceUpdate: Boolean, subjectToken: String) {
        val handler = object : CachedDatasource.ResponseHandler<SubjectGradesDetail> {
            override fun onResponse(data: SubjectGradesDetail?, metadata: LocalDatasource.Metadata?) {
                data?.let { mutableGradesDetail.value = subjectToken to it }
                val timestamp = metadata?.lastUpdate
                lastUpdateDetail.value = timestamp
            }

            override fun onFailure(error: CachedDatasource.Error) {
                gradeDetailError.value = error.exception
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> gradeDetailRefreshing.value = true
                    CachedDatasource.State.RETRYING -> gradeDetailRetry.value = true
                    else -> {
                        // Do nothing
                    }
                }
            }
        }
        // forceUpdate is passed through unchanged; this class holds no other refresh logic.
        detailDataSource.getData(subjectToken, GradesDetailAPI.setGradesDetailParams(subjectToken), forceUpdate, handler)
    }

    /**
     * List Student Grade
     *
     */
    private val listByStudentDataSource: CachedDatasource<SubjectGradeStudentData, SubjectGradeStudentData> by lazy {
        // The same type is used for both generic parameters, so the stored model is the API's own
        // response type.
        CachedDatasource<SubjectGradeStudentData, SubjectGradeStudentData>(api = SubjectsGradesStudentListAPI(), key = moduleId.plus("grade-listbystudent"))
    }
    /**
     * Tagged with subjectToken, in the same way as mutableGradesDetail.
     */
    val mutableGradesListByStudent = MutableLiveData<Pair<String, SubjectGradeStudentData>>()
    val lastUpdateListByStudent = MutableLiveData<Timestamp>()
    val gradeListByStudentRefreshing = SingleLiveEvent<Boolean>()
    val gradeListByStudentError = SingleLiveEvent<Exception>()
    val gradeListByStudentRetry = SingleLiveEvent<Boolean>()

    fun observeGradesListByStudent(): LiveData<Pair<String, SubjectGradeStudentData>> = mutableGradesListByStudent
    fun observeListByStudentError(): LiveData<Exception> = gradeListByStudentError
    fun observeListByStudentRefreshing(): LiveData<Boolean> = gradeListByStudentRefreshing
    fun observeListByStudentRetry(): LiveData<Boolean> = gradeListByStudentRetry
    fun observeLastUpdateByStudentList(): LiveData<Timestamp> = lastUpdateListByStudent

    /**
     * Cached and requested per subject only; there is no student or page argument.
     */
    fun getGradesListByStudent(forceUpdate: Boolean, subjectToken: String) {
        val handler = object : CachedDatasource.ResponseHandler<SubjectGradeStudentData> {
            override fun onResponse(data: SubjectGradeStudentData?, metadata: LocalDatasource.Metadata?) {
                data?.let { mutableGradesListByStudent.value = subjectToken to it }
                val timestamp = metadata?.lastUpdate
                lastUpdateListByStudent.value = timestamp
            }

            override fun onFailure(error: CachedDatasource.Error) {
                gradeListByStudentError.value = error.exception
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> gradeListByStudentRefreshing.value = true
                    CachedDatasource.State.RETRYING -> gradeListByStudentRetry.value = true
                    else -> {
                        // Do Nothing
                    }
                }
            }
        }

        // The subjectToken is both the cache key and the request argument.
        listByStudentDataSource.getData(subjectToken, SubjectsGradesStudentListAPI.setListParams(subjectToken), forceUpdate, handler)
    }

    /**
     * Detail Grades by student
     */

    private val detailByStudentDataSource: CachedDatasource<SubjectGradesDetailByStudent, SubjectsGradesStudentDetailAPI.Data> by lazy {
        // Holds one entry per subject and student pair, under the key built below.
        CachedDatasource<SubjectGradesDetailByStudent, SubjectsGradesStudentDetailAPI.Data>(api = SubjectsGradesStudentDetailAPI(), key = moduleId.plus("grade-detailbystudent"))
    }

    val mutableGradesDetailByStudent = MutableLiveData<Pair<String, SubjectGradesDetailByStudent>>()
    val lastUpdateDetailByStudent = MutableLiveData<Timestamp>()
    val gradeDetailByStudentRefreshing = SingleLiveEvent<Boolean>()
    val gradeDetailByStudentError = SingleLiveEvent<Exception>()
    val gradeDetailByStudentRetry = SingleLiveEvent<Boolean>()

    fun observeGradesDetailByStudent(): LiveData<Pair<String, SubjectGradesDetailByStudent>> = mutableGradesDetailByStudent
    fun observeDetailByStudentError(): LiveData<Exception> = gradeDetailByStudentError
    fun observeDetailByStudentRefreshing(): LiveData<Boolean> = gradeDetailByStudentRefreshing
    fun observeDetailByStudentRetry(): LiveData<Boolean> = gradeDetailByStudentRetry
    fun observeLastUpdateByStudentDetail(): LiveData<Timestamp> = lastUpdateDetailByStudent

    /**
     * The cache key is built from both tokens, but the emitted Pair carries only subjectToken, so
     * observers cannot tell two students of one subject apart from the value alone.
     */
    fun getGradesDetailByStudent(forceUpdate: Boolean, subjectToken: String, userToken: String) {
        val handler = object : CachedDatasource.ResponseHandler<SubjectGradesDetailByStudent> {
            override fun onResponse(data: SubjectGradesDetailByStudent?, metadata: LocalDatasource.Metadata?) {
                // A null payload leaves the previous pair in place.
                data?.let { detailByStudentList -> mutableGradesDetailByStudent.value = subjectToken to detailByStudentList }
                val timestamp = metadata?.lastUpdate
                lastUpdateDetailByStudent.value = timestamp
            }

            override fun onFailure(error: CachedDatasource.Error) {
                gradeDetailByStudentError.value = error.exception
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> gradeDetailByStudentRefreshing.value = true
                    CachedDatasource.State.RETRYING -> gradeDetailByStudentRetry.value = true
                    else -> {
                        // Do nothing
                    }
                }
            }
        }
        // Each student of a subject is stored under its own key, built from subjectToken and
        // userToken.
        detailByStudentDataSource.getData(
            subjectToken + userToken,
            SubjectsGradesStudentDetailAPI.setListParams(subjectToken, userToken),
            forceUpdate,
            handler
        )
    }

    /**
     * Dashboard widget
     */
    private val gradesWidgetDatasource: CachedDatasource<SubjectGradeList, GradesWidgetAPI.Data> by lazy {
        // Stores the same SubjectGradeList model as the main list but in a separate cache with its
        // own key suffix.
        CachedDatasource<SubjectGradeList, GradesWidgetAPI.Data>(api = GradesWidgetAPI(), key = moduleId.plus("grade-widget"))
    }

    /**
     * Results go straight to the contract, not to LiveData. REFRESHING is dropped and the metadata
     * timestamp is not used.
     */
    fun getGradeWidget(key: String, contract: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        val response = object : CachedDatasource.ResponseHandler<SubjectGradeList> {
            override fun onFailure(error: CachedDatasource.Error) {
                contract.passWidgetFailure(error.exception)
            }

            override fun onResponse(data: SubjectGradeList?, metadata: LocalDatasource.Metadata?) {
                // When data is null, the widget gets no call at all, neither data nor failure.
                data?.let { contract.passDataToWidget(it) }
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    // Only RETRYING is forwarded to the widget contract.
                    CachedDatasource.State.RETRYING -> contract.passWidgetRetry()
                    else -> {
                        // Do Nothing
                    }
                }
            }
        }
        gradesWidgetDatasource.getData(key, GradesWidgetAPI.setGradesWidgetParams(), forceUpdate, response)
    }

    /**
     * Subject Grade Widget
     */
    private val subjectGradesWidgetDatasource: CachedDatasource<SubjectGradeList, SubjectGradeWidgetAPI.Data> by lazy {
        // Separate from gradesWidgetDatasource, so dashboard and subject widgets do not share
        // cached entries even for equal keys.
        CachedDatasource<SubjectGradeList, SubjectGradeWidgetAPI.Data>(api = SubjectGradeWidgetAPI(), key = moduleId.plus("grade-subjectwidget"))
    }

    /**
     * Works like getGradeWidget, but sends subjectToken in the request and has a side effect on
     * the main grade list.
     */
    fun loadSubjectWidget(key: String, contract: WidgetRepositoryCommunication, subjectToken: String, forceUpdate: Boolean) {
        val handler = object : CachedDatasource.ResponseHandler<SubjectGradeList> {
            override fun onFailure(error: CachedDatasource.Error) {
                contract.passWidgetFailure(error.exception)
            }

            override fun onResponse(data: SubjectGradeList?, metadata: LocalDatasource.Metadata?) {
                data?.let {
                    contract.passDataToWidget(it)
                    // Runs on every non-null widget response, so both a cached and a fresh reply
                    // would trigger it. forceUpdate false lets the list datasource answer from its
                    // cache under the key GradeConst.list.name; the result reaches
                    // mutableGradeList observers, not this widget.
                    getGradesList(GradeConst.list.name, false) // refreshing the grade list
                }
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.RETRYING -> contract.passWidgetRetry()
                    else -> {
                        // Do Nothing
                    }
                }
            }
        }
        // The caller's key is the cache key; subjectToken only affects the request parameters.
        subjectGradesWidgetDatasource.getData(key, SubjectGradeWidgetAPI.setSubjectWidgetParams(subjectToken), forceUpdate, handler)
    }

    /**
     * Grades student list
     */
    val mutableGradeStudentList = MutableLiveData<Pair<String, GradeStudentData>>()
    /**
     * Overwritten from metadata on every response, like the other lastUpdate fields.
     */
    val lastUpdateGradeStudentList = MutableLiveData<Timestamp>()
    val gradeStudentListRefreshing = SingleLiveEvent<Boolean>()
    val gradeStudentListRetry = SingleLiveEvent<Boolean>()
    val gradeStudentListError = SingleLiveEvent<Exception>()
    /**
     * Eager, like listDatasourceGradeList. Entries are keyed per subject and component by
     * getGradesStudentList.
     */
    private val gradeStudentListLocalDataSource: CachedDatasource<GradeStudentData, GradeStudentData> =
        CachedDatasource(api = GradesStudentListAPI(), key = moduleId.plus("grade-studentlist"))

    fun observeGradeStudentList(): LiveData<Pair<String, GradeStudentData>> = mutableGradeStudentList
    fun observeLastUpdateGradeStudentList(): LiveData<Timestamp> = lastUpdateGradeStudentList
    fun observeGradeStudentListError(): LiveData<Exception> = gradeStudentListError
    fun observeGradeStudentListRefreshing(): LiveData<Boolean> = gradeStudentListRefreshing
    fun observeGradeStudentListRetry(): LiveData<Boolean> = gradeStudentListRetry

    /**
     * Results are stored under subjectToken and id, and tagged under subjectToken alone.
     */
    fun getGradesStudentList(subjectToken: String, id: String, forceUpdate: Boolean) {
        // For subjectToken "S1" and id "7", data is stored under "S17" and emitted as ("S1",
        // data).
        val handler = object : CachedDatasource.ResponseHandler<GradeStudentData> {
            override fun onResponse(data: GradeStudentData?, metadata: LocalDatasource.Metadata?) {
                data?.let { mutableGradeStudentList.value = subjectToken to it }
                val timestamp = metadata?.lastUpdate
                lastUpdateGradeStudentList.value = timestamp
            }

            override fun onFailure(error: CachedDatasource.Error) {
                gradeStudentListError.value = error.exception
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> gradeStudentListRefreshing.value = true
                    CachedDatasource.State.RETRYING -> gradeStudentListRetry.value = true
                    else -> {
                        // Do nothing
                    }
                }
            }
        }
        // Each component (id) of a subject is stored under its own key.
        gradeStudentListLocalDataSource.getData(subjectToken + id, GradesStudentListAPI.setListParams(subjectToken, id), forceUpdate, handler)
    }

    /**
     * Add Grade
     */
    private val mutableUpdateGradeResult = SingleLiveEvent<PublishGradeAPI.PublishGrade>()
    /**
     * Private, with no writer other than the handler below; readers get it only through
     * observeLastUpdateGradeAddGrade.
     */
    private val lastUpdateGradeAddGrade = MutableLiveData<Timestamp>()
    val addGradeListRefreshing = SingleLiveEvent<Boolean>()
    val addGradeListRetry = SingleLiveEvent<Boolean>()
    val addGradeListError = SingleLiveEvent<Exception>()
    /**
     * The only datasource in this class built with useCache = false, which is passed to
     * CachedDatasource as given.
     */
    private val addGradeLocalDataSource: CachedDatasource<PublishGradeAPI.PublishGrade, PublishGradeAPI.PublishGrade> =
        CachedDatasource(api = PublishGradeAPI(), key = moduleId.plus("grade-updateGrade"), useCache = false)

    fun observeUpdateGradeResult(): LiveData<PublishGradeAPI.PublishGrade> = mutableUpdateGradeResult
    fun observeLastUpdateGradeAddGrade(): LiveData<Timestamp> = lastUpdateGradeAddGrade
    fun observeAddGradeListError(): LiveData<Exception> = addGradeListError
    fun observeAddGradeListRefreshing(): LiveData<Boolean> = addGradeListRefreshing
    fun observeAddGradeListRetry(): LiveData<Boolean> = addGradeListRetry

    /**
     * The publish result arrives as a one-shot event, so an observer that subscribes after it was
     * set does not receive it again.
     */
    fun addOrUpdateGrade(subjectToken: String, userToken: String, gradeValue: String, forceUpdate: Boolean) {
        val handler = object : CachedDatasource.ResponseHandler<PublishGradeAPI.PublishGrade> {
            override fun onResponse(data: PublishGradeAPI.PublishGrade?, metadata: LocalDatasource.Metadata?) {
                // A null reply posts nothing, so observers see neither a result nor an error for
                // it.
                data?.let { mutableUpdateGradeResult.value = it }
                val timestamp = metadata?.lastUpdate
                lastUpdateGradeAddGrade.value = timestamp
            }

            override fun onFailure(error: CachedDatasource.Error) {
                addGradeListError.value = error.exception
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> addGradeListRefreshing.value = true
                    CachedDatasource.State.RETRYING -> addGradeListRetry.value = true
                    else -> {
                        // Do nothing
                    }
                }
            }
        }
        // Keyed by subjectToken alone, while userToken and gradeValue go only into the request
        // parameters.
        addGradeLocalDataSource.getData(
            subjectToken,
            PublishGradeAPI.setPublishGradeParams(subjectToken, userToken, gradeValue),
            forceUpdate,
            handler
        )
    }
}
