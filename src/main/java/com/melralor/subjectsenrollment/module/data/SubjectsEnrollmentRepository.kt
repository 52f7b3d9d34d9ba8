/*
 * Fronts the subjects-enrollment module's data sources and publishes every result through LiveData
 * fields that screens observe. Each remote operation lazily builds a CachedDatasource and calls
 * getData with a string key, request params and a forceUpdate flag. Data, failures and progress
 * states come back through a ResponseHandler, whose callbacks write the matching LiveData. The
 * enroll, delete and compose-detail operations use the same datasource name and key as the
 * enrollment read. On success they also overwrite enrollment and ask the read source to reload its
 * cached entry, and enroll and compose also refetch both request lists. Pre-enrolled subjects and
 * filter settings live only in LocalDatasource and are read and written synchronously.
 */
package com.melralor.subjectsenrollment.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.implementations.MooLog
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.subjectsenrollment.module.data.delete.DeleteApi
import com.melralor.subjectsenrollment.module.data.enroll.EnrollApi
import com.melralor.subjectsenrollment.module.data.enrollment.EnrollmentApi
import com.melralor.subjectsenrollment.module.data.requestcompose.ComposeDetailApi
import com.melralor.subjectsenrollment.module.data.requestlist.RequestListApi
import com.melralor.subjectsenrollment.module.data.schedule.MyClassesListApi
import com.melralor.subjectsenrollment.module.data.search.SearchApi
import com.melralor.subjectsenrollment.module.data.status.StatusApi

import java.sql.Timestamp

/**
 * One instance serves one module: moduleId prefixes the datasource names, so repositories with
 * different ids use differently named datasources. LiveData setValue must run on the main thread,
 * so both the public methods and the datasource callbacks that assign values are expected to run
 * there.
 */
@Suppress("MayBeConst")
class SubjectsEnrollmentRepository(private val moduleId: String) {

    companion object {
        const val TAG = "SubjectsEnrollmentRepository"
    }

    data class Error(val message: String)

    // -------------------------------------------------------------------------------------------------------------
    // GET STATUS

    private val statusDatasource: CachedDatasource<Status, Status> by lazy {
        CachedDatasource<Status, Status>(
            api = StatusApi(),
            name = "${moduleId}status"
        )
    }
    /**
     * Holds the last status received; a response carrying null data leaves it unchanged.
     */
    val enrollmentStatus = MutableLiveData<Status>()
    /**
     * Fires once for each failed status fetch, carrying the exception taken from
     * CachedDatasource.Error.
     */
    val enrollmentStatusError = SingleLiveEvent<Exception>()

    fun getStatus(forceUpdate: Boolean) {
        // The key "status" is fixed, so every call addresses the same entry; forceUpdate passes
        // straight through, and progress states are ignored.
        statusDatasource.getData(
            key = "status",
            params = StatusApi.setStatusParams(),
            forceUpdate = forceUpdate,
            callback = object : CachedDatasource.ResponseHandler<Status> {
                // A null payload posts nothing; the elvis to Unit only keeps this expression body
                // typed as Unit.
                override fun onResponse(data: Status?, dataSourceMetadata: LocalDatasource.Metadata?) = data?.let {
                    enrollmentStatus.value = it
                } ?: Unit

                override fun onFailure(error: CachedDatasource.Error) {
                    enrollmentStatusError.value = error.exception
                }

                override fun onUpdate(uiUpdate: CachedDatasource.State) = Unit
            },)
    }

    // -------------------------------------------------------------------------------------------------------------
    // GET ENROLLMENT

    private val enrollmentDatasource: CachedDatasource<Enrollment, Enrollment> by lazy {
        CachedDatasource<Enrollment, Enrollment>(
            api = EnrollmentApi(),
            name = "${moduleId}enrollment"
        )
    }
    /**
     * enrollment holds the latest result from any call that returns an Enrollment, while
     * enrollmentCached is also written by getCachedEnrollment.
     */
    val enrollment = MutableLiveData<Enrollment>()
    val enrollmentCached = MutableLiveData<Enrollment>()
    /**
     * Comes from the datasource metadata and is set to null whenever that metadata is absent.
     */
    val enrollmentLastUpdate = MutableLiveData<Timestamp>()
    val enrollmentError = SingleLiveEvent<Exception>()

    fun getEnrollment(forceUpdate: Boolean) {
        // Clearing all three first means observers see null while the fetch runs, and the values
        // stay null if it fails or returns no data.
        enrollment.value = null
        enrollmentCached.value = null
        enrollmentLastUpdate.value = null

        // forceUpdate is used twice: once to build the request params and once to tell getData
        // whether to bypass its cache.
        enrollmentDatasource.getData(
            key = "enrollment",
            params = EnrollmentApi.setEnrollmentParams(forceUpdate),
            forceUpdate = forceUpdate,
            callback = object : CachedDatasource.ResponseHandler<Enrollment> {
                override fun onResponse(data: Enrollment?, dataSourceMetadata: LocalDatasource.Metadata?) = data?.let {
                    enrollment.value = it
                    enrollmentCached.value = it
                    enrollmentLastUpdate.value = dataSourceMetadata?.lastUpdate
                } ?: Unit

                override fun onFailure(error: CachedDatasource.Error) {
                    enrollmentError.value = error.exception
                }

                override fun onUpdate(uiUpdate: CachedDatasource.State) = Unit
            }
        )
    }

    /**
     * Reads synchronously from the enrollment source under the same key getEnrollment uses and
     * mirrors the result, possibly null, into enrollmentCached before returning it.
     */
    fun getCachedEnrollment(): Enrollment? {
        val cached: Enrollment? = enrollmentDatasource.getCachedData("enrollment")
        enrollmentCached.value = cached

        return cached
    }

    // -------------------------------------------------------------------------------------------------------------
    // SEARCH

    private val searchDatasource: CachedDatasource<Search, Search> by lazy {
        CachedDatasource<Search, Search>(
            api = SearchApi(),
            name = "${moduleId}search"
        )
    }
    val searchResult = SingleLiveEvent<Search>()
    val searchError = SingleLiveEvent<Exception>()
    val searchRefreshing = SingleLiveEvent<Boolean>()
    val searchRetrying = SingleLiveEvent<Boolean>()

    /**
     * Every search passes forceUpdate true, so the cache is never used to answer it. The key
     * depends on the type: SEARCH uses the raw term, while LINKED and PROJECTED prefix the type
     * name. LINKED with "t1" therefore uses "LINKEDt1", apart from a plain search for "t1". Any
     * other SearchType sends no request, so no callback fires.
     */
    fun search(searchType: SearchType, searchTerm: String) {
        val responseHandler = object : CachedDatasource.ResponseHandler<Search> {
            override fun onResponse(data: Search?, dataSourceMetadata: LocalDatasource.Metadata?) {
                // The result is tagged with the type that produced it, so one observer of
                // searchResult can tell SEARCH, LINKED and PROJECTED answers apart.
                data?.let {
                    // add searchType as a metadata
                    it.type = searchType
                    searchResult.value = it
                }
            }

            override fun onUpdate(uiUpdate: CachedDatasource.State) {
                // Only REFRESHING and RETRYING are surfaced, each by setting its own flag to true.
                when(uiUpdate) {
                    CachedDatasource.State.REFRESHING -> searchRefreshing.value = true
                    CachedDatasource.State.RETRYING   -> searchRetrying.value = true
                    else                              -> Unit
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                searchError.value = error.exception
            }
        }

        when(searchType) {
            SearchType.SEARCH -> {
                searchDatasource.getData(
                    key            = searchTerm,
                    params         = SearchApi.setSearchWithTermParams(searchType, searchTerm),
                    forceUpdate    = true,
                    callback = responseHandler,
                )
            }
            SearchType.LINKED, SearchType.PROJECTED -> {

                searchDatasource.getData(
                    key            = "${searchType.name}$searchTerm",
                    params         = SearchApi.setSearchWithTokenParams(searchType, searchTerm),
                    forceUpdate    = true,
                    callback = responseHandler,
                )
            }
            else -> Unit
        }
    }

    // -------------------------------------------------------------------------------------------------------------
    // PRE-ENROLL

    private val preEnrolledDatasource: LocalDatasource<Subject> by lazy {
        // Keeps all pre-enrolled subjects as one list under the sub key "preEnrolled", which every
        // pre-enroll method below reads or writes.
        LocalDatasource<Subject>(key = "${moduleId}preEnrolled")
    }

    /**
     * Subjects are identified by token: a token already in the stored list is logged and not saved
     * again. Otherwise the list is read afresh, the subject appended and the whole list saved
     * back; for example, stored [A, B] plus C is saved as [A, B, C].
     */
    fun persistPreEnrolledSubject(subject: Subject) {
        val alreadyExists: Boolean = getPreEnrolledSubjects().firstOrNull { it.token == subject.token } != null

        if (alreadyExists.not()) {
            preEnrolledDatasource.save(
                subKey   = "preEnrolled",
                entities = getPreEnrolledSubjects().apply { add(subject) }
            )
        } else {
            MooLog.e(TAG, "The subject '$subject' is already preEnrolled.")
        }
    }

    /**
     * Removes every stored entry with the subject's token and saves the shortened list. If no
     * entry has that token, nothing is written and an error is logged.
     */
    fun removePreEnrolledSubject(subject: Subject) {
        val alreadyExists = getPreEnrolledSubjects().firstOrNull { it.token == subject.token }

        if (alreadyExists != null) {
            val preEnrolledSubjects: MutableList<Subject> = getPreEnrolledSubjects().apply { removeAll { it.token == subject.token } }
            MooLog.d(TAG, "Updated list: $preEnrolledSubjects")

            preEnrolledDatasource.save(
                subKey   = "preEnrolled",
                entities = preEnrolledSubjects
            )
        } else {
            MooLog.e(TAG, "The subject '$subject' is already preEnrolled.")
        }
    }

    /**
     * Drops the whole stored list, after which getPreEnrolledSubjects returns an empty list.
     */
    fun removePreEnrolledSubjects() {
        preEnrolledDatasource.remove("preEnrolled")
    }

    /**
     * Never returns null: a missing entry becomes a new empty mutable list, which callers may
     * change and then save back.
     */
    fun getPreEnrolledSubjects(): MutableList<Subject> {
        val subjects: MutableList<Subject>? = preEnrolledDatasource.getAll("preEnrolled")

        return subjects ?: mutableListOf()
    }

    // -------------------------------------------------------------------------------------------------------------
    // ENROLL

    private val enrollDatasource: CachedDatasource<Enrollment, Enrollment> by lazy {
        // Built with the same name as the enrollment read source, and enrollSubject uses the same
        // key, so a successful enroll is followed by a reload of that source's cached entry.
        CachedDatasource<Enrollment, Enrollment>(
            api = EnrollApi(),
            name = "${moduleId}enrollment"
        )
    }
    val enrollResponse     = SingleLiveEvent<Enrollment>()
    val enrollStatus       = SingleLiveEvent<Boolean>()
    val enrollError        = SingleLiveEvent<Exception>()
    val enrollRefreshing   = SingleLiveEvent<Boolean>()
    val enrollRetrying     = SingleLiveEvent<Boolean>()

    /**
     * Sends all the given section tokens in one request with the cache bypassed. On success the
     * response fills the enroll events and the shared enrollment fields. Then the Send and Sent
     * request lists are refetched, and both answers land in mutableRequestList, each paired with
     * its filter. Null data posts nothing.
     */
    fun enrollSubject(sectionTokenArray: ArrayList<String>) {
        enrollDatasource.getData(
            key = "enrollment",
            params = EnrollApi.setEnrollParams(sectionTokenArray),
            forceUpdate = true,
            callback = object : CachedDatasource.ResponseHandler<Enrollment> {
                override fun onResponse(data: Enrollment?, dataSourceMetadata: LocalDatasource.Metadata?) {
                    data?.let {
                        enrollStatus.value = true
                        enrollResponse.value = it

                        enrollment.value = it
                        enrollmentLastUpdate.value = dataSourceMetadata?.lastUpdate

                        // reload cached data
                        enrollmentDatasource.reloadCachedData("enrollment")

                        getRequestList(forceUpdate = true, RequestFilterType.Send)
                        getRequestList(forceUpdate = true, RequestFilterType.Sent)
                    }
                }

                override fun onUpdate(uiUpdate: CachedDatasource.State) {
                    when(uiUpdate) {
                        CachedDatasource.State.REFRESHING -> enrollRefreshing.value = true
                        CachedDatasource.State.RETRYING   -> enrollRetrying.value = true
                        else                              -> Unit
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    enrollError.value = error.exception
                }
            }
        )
    }

    // -------------------------------------------------------------------------------------------------------------
    // DELETE SECTION

    private val deleteDatasource: CachedDatasource<Enrollment, Enrollment> by lazy {
        CachedDatasource<Enrollment, Enrollment>(
            api = DeleteApi(),
            name = "${moduleId}enrollment"
        )
    }
    val deleteStatus     = SingleLiveEvent<Boolean>()
    val deleteError      = SingleLiveEvent<Exception>()
    val deleteRefreshing = SingleLiveEvent<Boolean>()
    val deleteRetrying   = SingleLiveEvent<Boolean>()

    /**
     * Deletes by section token with the cache bypassed. On success it updates enrollment and its
     * timestamp and reloads the read source's cached entry, but unlike enrollSubject it does not
     * refetch the request lists.
     */
    fun deleteSection(section: Section) {
        deleteDatasource.getData(
            key = "enrollment",
            params = DeleteApi.setDeleteParams(section.token),
            forceUpdate = true,
            callback = object : CachedDatasource.ResponseHandler<Enrollment> {
                override fun onResponse(data: Enrollment?, dataSourceMetadata: LocalDatasource.Metadata?) {
                    data?.let {
                        deleteStatus.value = true

                        enrollment.value = it
                        enrollmentLastUpdate.value = dataSourceMetadata?.lastUpdate

                        // reload cached data
                        enrollmentDatasource.reloadCachedData("enrollment")
                    }
                }

                override fun onUpdate(uiUpdate: CachedDatasource.State) {
                    when(uiUpdate) {
                        CachedDatasource.State.REFRESHING -> deleteRefreshing.value = true
                        CachedDatasource.State.RETRYING   -> deleteRetrying.value = true
                        else                              -> Unit
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    deleteError.value = error.exception
                }
            }
        )
    }



    // -------------------------------------------------------------------------------------------------------------
    // REQUEST LIST

    private val requestListDataSource = CachedDatasource<RequestData, RequestData> (
        null,
        RequestListApi(),
        "${moduleId}requestList"
    )
    /**
     * Send and Sent results share this one field, so each value is paired with the filter that
     * produced it and observers must check the first element.
     */
    val mutableRequestList = MutableLiveData<Pair<RequestFilterType, RequestData>>()
    val requestListRefreshing = SingleLiveEvent<Boolean>()
    val requestListError = SingleLiveEvent<Exception>()
    val requestListRetry = SingleLiveEvent<Boolean>()
    val requestListLastUpdate = MutableLiveData<Timestamp>()

    /**
     * Read-only views of the request-list events, so callers cannot write them.
     */
    fun observeRequestRefreshing(): LiveData<Boolean> = requestListRefreshing
    fun observeRequestListError(): LiveData<Exception> = requestListError
    fun observeRequestListRetry(): LiveData<Boolean> = requestListRetry
    /**
     * filter.name is the cache key, so Send and Sent are cached under separate entries, and
     * forceUpdate passes through unchanged. RETRYING is reported through requestListRefreshing,
     * the same as REFRESHING.
     */
    fun getRequestList(forceUpdate: Boolean, filter: RequestFilterType) {

        val responseHandler = object : CachedDatasource.ResponseHandler<RequestData> {
            override fun onFailure(error: CachedDatasource.Error) {
                requestListError.value = error.exception
            }

            override fun onResponse(data: RequestData?, dataSourceMetadata: LocalDatasource.Metadata?) {
                // Null data leaves both the list and its timestamp unchanged.
                if (data == null) return

                mutableRequestList.value = Pair(filter, data)

                val timestamp = dataSourceMetadata?.lastUpdate

                requestListLastUpdate.value = timestamp
            }

            override fun onUpdate(uiUpdate: CachedDatasource.State) {
                when (uiUpdate) {
                    CachedDatasource.State.REFRESHING -> requestListRefreshing.value = true
                    CachedDatasource.State.RETRYING -> requestListRefreshing.value = true
                    else -> { Unit }
                }
            }
        }
        requestListDataSource.getData(
            filter.name,
            RequestListApi.setRequestDataParams(filter),
            forceUpdate,
            callback = responseHandler,
        )
    }

    // -------------------------------------------------------------------------------------------------------------
    // MY CLASSES LIST

    private val myClassesListLocalDataSourceV2 by lazy {
        // Named by moduleId alone, while the other datasources append a suffix to it.
        CachedDatasource<MyClassesData, MyClassesListApi.DataZ>(
            null,
            MyClassesListApi(),
            moduleId
        )
    }

    val mutableMyClassesList     = MutableLiveData<MyClassesData>()
    val myClassesListRefreshing  = SingleLiveEvent<Boolean>()
    val myClassesListError       = SingleLiveEvent<Exception>()
    val myClassesListRetry       = SingleLiveEvent<Boolean>()
    val myClassesListFetching    = SingleLiveEvent<Boolean>()
    val listLastUpdate           = MutableLiveData<Timestamp>()
    private val filterData       = MutableLiveData<FilterMutableData?>()

    fun observeListRefreshing(): LiveData<Boolean>  = myClassesListRefreshing
    fun observeListError(): LiveData<Exception>     = myClassesListError
    fun observeListRetry(): LiveData<Boolean>       = myClassesListRetry

    /**
     * Builds the classes view without any network call. It passes the cached enrollment, the
     * pre-enrolled list and resources to EnrollmentToMyClassesData. With no cached enrollment the
     * field is set to null, and getCachedEnrollment also updates enrollmentCached as a side
     * effect.
     */
    fun getMyClassesList(resources: MooViewResources) {
        mutableMyClassesList.value = getCachedEnrollment()?.let { e ->
            EnrollmentToMyClassesData(e, getPreEnrolledSubjects(), resources)
        }
    }

    /**
     * Filter settings are kept in a LocalDatasource keyed "${moduleId}_" and created anew on each
     * call. The value read, possibly null, is also published to filterData.
     */
    fun getFilterData(key: String): FilterMutableData? {
        val localSource = LocalDatasource<FilterMutableData>("${moduleId}_")
        filterData.value = localSource.get(key)

        return filterData.value
    }

    /**
     * A null value is ignored, leaving both the stored entry and filterData as they were.
     */
    fun saveFilterData(key: String, data: FilterMutableData?) {
        data?.let {
            filterData.value = it
            LocalDatasource<FilterMutableData>("${moduleId}_").save(key, it)
        }
    }

    /**
     * Removes only the stored entry; filterData keeps whatever value it last held.
     */
    fun clearFilterData(key: String) {
        val localSource = LocalDatasource<FilterMutableData>("${moduleId}_")
        localSource.remove(key)
    }

    // -------------------------------------------------------------------------------------------------------------
    // COMPOSE DETAIL

    private val composeDetailLocalDatasource : CachedDatasource<Enrollment, Enrollment> by lazy {
        // Shares the enrollment name and is called with the key "enrollment", so a successful
        // response also updates the enrollment fields and reloads the read source's cached entry.
        CachedDatasource(
            api = ComposeDetailApi(),
            name = "${moduleId}enrollment"
        )
    }

    val mutableComposeDetail = SingleLiveEvent<Enrollment>()
    val composeDetailRefreshing = SingleLiveEvent<Boolean>()
    val composeDetailError = SingleLiveEvent<Exception>()
    val composeDetailRetry = SingleLiveEvent<Boolean>()

    fun observeComposeDetailRefreshing(): LiveData<Boolean> = composeDetailRefreshing
    fun observeComposeDetailError(): LiveData<Exception> = composeDetailError
    fun observeComposeDetailRetry(): LiveData<Boolean> = composeDetailRetry

    /**
     * Sends the request built from sendRequest, with forceUpdate chosen by the caller, unlike
     * enroll and delete, which always bypass the cache. On success it publishes the detail and
     * refetches both request lists. It then updates enrollment and its timestamp and reloads the
     * cached enrollment entry.
     */
    fun getComposeDetail(forceUpdate: Boolean, sendRequest: SendRequest) {

        val responseHandler = object : CachedDatasource.ResponseHandler<Enrollment> {
            override fun onFailure(error: CachedDatasource.Error) {
                composeDetailError.value = error.exception
            }

            override fun onResponse(data: Enrollment?, dataSourceMetadata: LocalDatasource.Metadata?) {
                if (data != null) {
                    mutableComposeDetail.value = data

                    getRequestList(forceUpdate = true, RequestFilterType.Send)
                    getRequestList(forceUpdate = true, RequestFilterType.Sent)

                    enrollment.value = data
                    enrollmentLastUpdate.value = dataSourceMetadata?.lastUpdate

                    // reload cached data
                    enrollmentDatasource.reloadCachedData("enrollment")
                }
            }

            override fun onUpdate(uiUpdate: CachedDatasource.State) {
                when (uiUpdate) {
                    CachedDatasource.State.REFRESHING -> composeDetailRefreshing.value = true
                    // RETRYING is reported through composeDetailRefreshing, the same as
                    // REFRESHING.
                    CachedDatasource.State.RETRYING -> composeDetailRefreshing.value = true
                    else -> Unit
                }
            }
        }

        composeDetailLocalDatasource.getData(
            key = "enrollment",
            params = ComposeDetailApi.setListParams(sendRequest),
            forceUpdate = forceUpdate,
            callback = responseHandler,
        )
    }
}
