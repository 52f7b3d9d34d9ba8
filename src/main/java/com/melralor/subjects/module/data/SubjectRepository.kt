package com.melralor.subjects.module.data

import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.ListState
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.subjects.module.data.entities.Data
import com.melralor.subjects.module.data.entities.Subject
import java.sql.Timestamp

/**
 * The user's subjects, cached under the module id.
 */
class SubjectRepository(private val moduleId: String) {

    private val datasource: CachedDatasource<Data, Data> by lazy {
        CachedDatasource<Data, Data>(null, SubjectListApi(), moduleId)
    }

    val subjectList = MutableLiveData<Data>()
    val lastUpdate = MutableLiveData<Timestamp>()
    val subjectListError = SingleLiveEvent<Exception>()
    val subjectListRefreshing = SingleLiveEvent<Boolean>()

    /**
     * Loads the list stored under [key] into the LiveData (cache first unless [forceUpdate]).
     */
    fun getSubjectList(key: String, forceUpdate: Boolean) {
        datasource.getData(key, SubjectListApi.setListParams(), forceUpdate, object : CachedDatasource.ResponseHandler<Data> {
            override fun onUpdate(state: CachedDatasource.State) {
                if (state == CachedDatasource.State.REFRESHING) subjectListRefreshing.value = true
            }

            override fun onResponse(response: Data?, metadata: LocalDatasource.Metadata?) {
                response?.let {
                    subjectList.value = it
                    lastUpdate.value = metadata?.lastUpdate
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                subjectListError.value = error.exception
            }
        })
    }

    /**
     * Answers a subject request: [callback] gets the subjects of the list under [key] with NONE
     * (EMPTY when there are none), or the waiting or failed state with no subjects.
     */
    fun requestSubjects(key: String, callback: (List<SubjectContext>, ListState) -> Unit) {
        datasource.getData(key, SubjectListApi.setListParams(), false, object : CachedDatasource.ResponseHandler<Data> {
            override fun onUpdate(state: CachedDatasource.State) {
                if (state == CachedDatasource.State.RETRYING) callback(emptyList(), ListState.RETRY)
            }

            override fun onResponse(response: Data?, metadata: LocalDatasource.Metadata?) {
                response?.let { data ->
                    callback(data.list.map { it.subjectContext }, if (data.list.isEmpty()) ListState.EMPTY else ListState.NONE)
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                callback(emptyList(), ListState.ERROR)
            }
        })
    }

    /**
     * The stored subject of [subjectContext] in the list under [key], or one without more info.
     */
    fun getSubject(key: String, subjectContext: SubjectContext): Subject =
        datasource.getCachedData(key)?.list?.find { it.subjectContext.token == subjectContext.token }
            ?: Subject(subjectContext)
}
