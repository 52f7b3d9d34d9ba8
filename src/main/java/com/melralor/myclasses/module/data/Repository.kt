package com.melralor.myclasses.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.myclasses.module.interfaces.WidgetRepositoryCommunication
import java.sql.Timestamp

/**
 * The module's data: the week lists for the list screen and this week's classes for the widget,
 * both from [ListApi], and the saved filters.
 */
class Repository(private val moduleId: String) {

    companion object {
        const val TAG = "MyClassesRepository"

        /**
         * Cache key of the widget's data, apart from the list's keys so both can load at once.
         */
        const val WIDGET_KEY = "widget"
    }

    private val listDatasource: CachedDatasource<MyClassesData, MyClassesData> by lazy {
        CachedDatasource(null, ListApi(), moduleId)
    }

    private val filterDatasource: LocalDatasource<FilterMutableData> by lazy {
        LocalDatasource<FilterMutableData>("${moduleId}_filter")
    }

    private val myClassesList = MutableLiveData<MyClassesData>()
    private val listLastUpdate = MutableLiveData<Timestamp>()
    private val listRefreshing = SingleLiveEvent<Boolean>()
    private val listError = SingleLiveEvent<Exception>()
    private val listRetry = SingleLiveEvent<Boolean>()

    //region List
    /**
     * The last week list loaded.
     */
    fun getMutableMyClassesList(): MutableLiveData<MyClassesData> = myClassesList

    /**
     * When the last week list loaded was fetched.
     */
    fun getListLastUpdate(): MutableLiveData<Timestamp> = listLastUpdate

    fun observeListRefreshing(): LiveData<Boolean> = listRefreshing

    fun observeListError(): LiveData<Exception> = listError

    fun observeListRetry(): LiveData<Boolean> = listRetry

    /**
     * Loads the classes of [week] (see [ListApi.setListParams]), cached under [key] and the week.
     */
    fun getMyClassesList(key: String, forceUpdate: Boolean, week: String) {
        listDatasource.getData("${key}_$week", ListApi.setListParams(week), forceUpdate,
            object : CachedDatasource.ResponseHandler<MyClassesData> {
                override fun onUpdate(state: CachedDatasource.State) {
                    when (state) {
                        CachedDatasource.State.REFRESHING -> listRefreshing.value = true
                        CachedDatasource.State.RETRYING -> listRetry.value = true
                        else -> Unit
                    }
                }

                override fun onResponse(response: MyClassesData?, metadata: LocalDatasource.Metadata?) {
                    response?.let {
                        myClassesList.value = it
                        listLastUpdate.value = metadata?.lastUpdate
                    }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    listError.value = error.exception
                }
            })
    }
    //endregion

    //region Widget
    /**
     * Loads this week's classes for the dashboard widget and hands them to [contract].
     */
    fun loadWidget(contract: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        listDatasource.getData(WIDGET_KEY, ListApi.setListParams("0"), forceUpdate,
            object : CachedDatasource.ResponseHandler<MyClassesData> {
                override fun onUpdate(state: CachedDatasource.State) {
                    if (state == CachedDatasource.State.RETRYING) contract.passWidgetRetry()
                }

                override fun onResponse(response: MyClassesData?, metadata: LocalDatasource.Metadata?) {
                    response?.let { contract.passDataToWidget(it) }
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    contract.passWidgetFailure(error.exception)
                }
            })
    }
    //endregion

    //region Filters
    fun getFilterData(key: String): FilterMutableData? = filterDatasource.get(key)

    /**
     * Saves [data] under [key]; null keeps what is saved (see [clearFilterData]).
     */
    fun saveFilterData(key: String, data: FilterMutableData?) {
        data?.let { filterDatasource.save(key, it) }
    }

    fun clearFilterData(key: String) = filterDatasource.remove(key)
    //endregion
}
