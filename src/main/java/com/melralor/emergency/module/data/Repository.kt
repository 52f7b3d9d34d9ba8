/*
 * Wraps three remote operations: fetching the emergency service list, creating an emergency
 * report, and sending a location together with a service ID. Each operation has its own lazily
 * built CachedDatasource, whose cache name is derived from moduleId. Each get* method builds an
 * anonymous ResponseHandler that turns datasource callbacks into LiveData updates: refreshing
 * states set a flag, responses set data values and failures set exceptions. Callers subscribe
 * through the observe* methods, which return the mutable fields typed as read-only LiveData, then
 * call a get* method and receive results asynchronously on those streams. The three groups share
 * no state besides moduleId.
 */
package com.melralor.emergency.module.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.emergency.module.data.create.EmergencyCreateApi
import com.melralor.emergency.module.data.create.SendLocationApi
import com.melralor.emergency.module.data.list.EmergencyListApi
import java.sql.Timestamp

/**
 * moduleId is used only to build each datasource's cache name, so "sos" yields "sos_services",
 * "sos_createReport" and "sos_createCall".
 */
class Repository(moduleId: String) {

    data class Error(val message: String)

    /**
     * Built on first access through lazy, so no list datasource exists until getServiceSOS first
     * runs; the first constructor argument is passed as null.
     */
    private val serviceSOSLocalDataSourceV2: CachedDatasource<Data, Data> by lazy {
        CachedDatasource<Data, Data>(
            null,
            EmergencyListApi(),
            String.format("%s_services", moduleId)
        )
    }

    /**
     * Holds the latest service list; as a MutableLiveData it replays the last value to each new
     * observer.
     */
    val mutableServiceSOS = MutableLiveData<Data>()
    val serviceSOSRefreshing = SingleLiveEvent<Boolean>()
    val serviceSOSError = SingleLiveEvent<Exception>()
    val serviceSOSRetry = SingleLiveEvent<Boolean>()
    /**
     * Timestamp taken from the datasource metadata of the last delivered list; it is set to null
     * when the metadata or its lastUpdate is null.
     */
    val lastUpdateList = MutableLiveData<Timestamp>()

    /**
     * Returns the same object typed as LiveData, so callers holding only this return value cannot
     * set values through it.
     */
    fun observeServiceSOSRefreshing(): LiveData<Boolean> {
        return serviceSOSRefreshing
    }

    fun observeServiceSOSError(): LiveData<Exception> {
        return serviceSOSError
    }

    fun observeServiceSOSRetry(): LiveData<Boolean> {
        return serviceSOSRetry
    }

    fun observeLastUpdateList(): LiveData<Timestamp> {
        return lastUpdateList
    }

    fun observeServicesList(): LiveData<Data> {
        return mutableServiceSOS
    }

    /**
     * Always queries the fixed key "services" with the params from
     * EmergencyListApi.setListParams(). forceUpdate is forwarded unchanged, unlike the two send
     * methods below, which pass true.
     */
    fun getServiceSOS(key: String, forceUpdate: Boolean) {

        val responseListener = object :
            CachedDatasource.ResponseHandler<Data> {

            // REFRESHING and RETRYING both set the refreshing flag to true, and every other state
            // is ignored, so this handler never sets it back to false.
            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> {
                        this@Repository.serviceSOSRefreshing.value = true
                    }
                    CachedDatasource.State.RETRYING -> {
                        this@Repository.serviceSOSRefreshing.value = true
                    }
                    else -> {
                    }
                }
            }

            // A null data response is dropped entirely, which leaves both the list and
            // lastUpdateList unchanged.
            override fun onResponse(data: Data?, metadata: LocalDatasource.Metadata?) {
                data?.let {
                    // Setting value requires the main thread under LiveData rules. The list is
                    // published before its timestamp, so a list observer reacting synchronously
                    // still sees the previous timestamp.
                    this@Repository.mutableServiceSOS.value = data
                    val timestamp = metadata?.lastUpdate
                    this@Repository.lastUpdateList.value = timestamp
                }
            }

            // Only error.exception is forwarded, and any other content of the datasource error is
            // not passed on.
            override fun onFailure(error: CachedDatasource.Error) {
                this@Repository.serviceSOSError.value = error.exception
            }
        }
        serviceSOSLocalDataSourceV2.getData(
            "services",
            EmergencyListApi.setListParams(),
            forceUpdate,
            responseListener
        )
    }

    /**
     * Uses the same lazy pattern with the cache name "<moduleId>_createReport" and an extra false
     * constructor argument.
     */
    private val emergencyCreateLocalDataSourceV2: CachedDatasource<CreateEmergencyData, CreateEmergencyData> by lazy {
        CachedDatasource<CreateEmergencyData, CreateEmergencyData>(
            null,
            EmergencyCreateApi(),
            String.format("%s_createReport", moduleId),
            false
        )
    }

    /**
     * Carries the result of the last create call as a SingleLiveEvent, unlike the plain
     * MutableLiveData used for the service list.
     */
    val mutableEmergencyCreate = SingleLiveEvent<CreateEmergencyData>()
    val emergencyCreateRefreshing = SingleLiveEvent<Boolean>()
    val emergencyCreateError = SingleLiveEvent<Exception>()
    val emergencyCreateRetry = SingleLiveEvent<Boolean>()

    fun observeEmergencyCreateRefreshing(): LiveData<Boolean> {
        return emergencyCreateRefreshing
    }

    fun observeEmergencyCreateError(): LiveData<Exception> {
        return emergencyCreateError
    }

    fun observeEmergencyCreateRetry(): LiveData<Boolean> {
        return emergencyCreateRetry
    }

    /**
     * Converts emergencyCreateRequest through EmergencyCreateApi.setListParams and reports through
     * the emergencyCreate* streams. Here the caller's key is passed as the datasource key, whereas
     * getServiceSOS uses a fixed one.
     */
    fun getEmergencyCreate(key: String, forceUpdate: Boolean, emergencyCreateRequest: EmergencyCreateRequest) {

        val responseListener = object :
            CachedDatasource.ResponseHandler<CreateEmergencyData> {

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> {
                        this@Repository.emergencyCreateRefreshing.value = true
                    }
                    CachedDatasource.State.RETRYING -> {
                        this@Repository.emergencyCreateRefreshing.value = true
                    }
                    else -> {
                    }
                }
            }

            // Metadata is ignored, and null data publishes nothing, so a caller waiting on
            // mutableEmergencyCreate gets no signal for an empty reply.
            override fun onResponse(data: CreateEmergencyData?, metadata: LocalDatasource.Metadata?) {
                data?.let {
                    this@Repository.mutableEmergencyCreate.value = data
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                this@Repository.emergencyCreateError.value = error.exception
            }
        }
        // Creating a report always bypasses the cache
        emergencyCreateLocalDataSourceV2.getData(
            key,
            EmergencyCreateApi.setListParams(emergencyCreateRequest),
            true,
            responseListener
        )
    }

    /**
     * Third datasource, named "<moduleId>_createCall", which reuses CreateEmergencyData as its
     * result type.
     */
    private val sendLocationLocalDataSourceV2: CachedDatasource<CreateEmergencyData, CreateEmergencyData> by lazy {
        CachedDatasource<CreateEmergencyData, CreateEmergencyData>(
            null,
            SendLocationApi(),
            String.format("%s_createCall", moduleId),
            false
        )
    }

    val mutableSendLocation = SingleLiveEvent<CreateEmergencyData>()
    val sendLocationRefreshing = SingleLiveEvent<Boolean>()
    val sendLocationError = SingleLiveEvent<Exception>()
    val sendLocationRetry = SingleLiveEvent<Boolean>()

    fun observeSendLocationRefreshing(): LiveData<Boolean> {
        return sendLocationRefreshing
    }

    fun observeSendLocationError(): LiveData<Exception> {
        return sendLocationError
    }

    fun observeSendLocationRetry(): LiveData<Boolean> {
        return sendLocationRetry
    }

    /**
     * Packs locationData and serviceID through SendLocationApi.setListParams. Results go to the
     * sendLocation* streams, which are kept separate from the report streams even though both
     * carry the same data type.
     */
    fun getSendLocation(key: String, forceUpdate: Boolean, locationData: LocationData, serviceID: String) {

        val responseListener = object :
            CachedDatasource.ResponseHandler<CreateEmergencyData> {

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.REFRESHING -> {
                        this@Repository.sendLocationRefreshing.value = true
                    }
                    CachedDatasource.State.RETRYING -> {
                        this@Repository.sendLocationRefreshing.value = true
                    }
                    else -> {
                    }
                }
            }

            override fun onResponse(data: CreateEmergencyData?, metadata: LocalDatasource.Metadata?) {
                data?.let {
                    this@Repository.mutableSendLocation.value = data
                }
            }

            // A failure reaches observers only as the exception on sendLocationError; the
            // sendLocationRefreshing flag is left as the state callbacks set it.
            override fun onFailure(error: CachedDatasource.Error) {
                this@Repository.sendLocationError.value = error.exception
            }
        }
        // Sending the location always bypasses the cache
        sendLocationLocalDataSourceV2.getData(
            key,
            SendLocationApi.setListParams(locationData, serviceID),
            true,
            responseListener
        )
    }
}
