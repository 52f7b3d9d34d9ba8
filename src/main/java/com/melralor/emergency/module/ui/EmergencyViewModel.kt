/*
 * Pass-through ViewModel over Repository for three flows: the service SOS list, emergency creation
 * and sending location. Each flow pairs a data LiveData with refreshing, error and retry LiveData
 * and one get method that triggers it. The get methods return nothing, so UI code observes the
 * matching LiveData before or after calling them and reads the outcome there. No state is kept
 * here; every call goes straight to the repository.
 */
package com.melralor.emergency.module.ui

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.emergency.module.data.CreateEmergencyData
import com.melralor.emergency.module.data.Data
import com.melralor.emergency.module.data.EmergencyCreateRequest
import com.melralor.emergency.module.data.LocationData
import com.melralor.emergency.module.data.Repository
import java.sql.Timestamp

internal class EmergencyViewModel ( private val repository: Repository) : MooViewModel() {
    /*Get Service SOS data list*/
    fun observeServiceSOS(): LiveData<Data> {
        // Data is the payload type for the services list.
        return repository.observeServicesList()
    }
    fun observeServiceSOSRefreshing(): LiveData<Boolean> {
        return repository.observeServiceSOSRefreshing()
    }
    fun observeServiceSOSError(): LiveData<Exception> {
        return repository.observeServiceSOSError()
    }
    fun observeServiceSOSRetry(): LiveData<Boolean> {
        return repository.observeServiceSOSRetry()
    }
    fun observeLastUpdateList(): LiveData<Timestamp> {
        return repository.observeLastUpdateList()
    }
    /**
     * key and forceUpdate are forwarded unchanged; the repository decides whether forceUpdate
     * bypasses earlier results.
     */
    fun getServiceSOS(key: String, forceUpdate : Boolean) {
        repository.getServiceSOS(key, forceUpdate)
    }

    /*Get Service SOS create report*/
    fun observeEmergencyCreate(): LiveData<CreateEmergencyData> {
        // Unlike the other observers, this returns the repository field itself, typed as LiveData
        // so this method's callers cannot post values without a cast.
        return repository.mutableEmergencyCreate
    }
    fun observeEmergencyCreateRefreshing(): LiveData<Boolean> {
        return repository.observeEmergencyCreateRefreshing()
    }
    fun observeEmergencyCreateError(): LiveData<Exception> {
        return repository.observeEmergencyCreateError()
    }
    fun observeEmergencyCreateRetry(): LiveData<Boolean> {
        return repository.observeEmergencyCreateRetry()
    }
    /**
     * The request body goes to the repository as built by the caller; nothing is validated here.
     */
    fun getEmergencyCreate(key: String, forceUpdate : Boolean, emergencyCreateRequest: EmergencyCreateRequest) {
        repository.getEmergencyCreate(key, forceUpdate, emergencyCreateRequest)
    }

    /*Get Send Location Service Provider*/
    fun observeSendLocation(): LiveData<CreateEmergencyData> {
        // The send-location flow reuses CreateEmergencyData as its result type, same as emergency
        // creation.
        return repository.mutableSendLocation
    }
    fun observeSendLocationRefreshing(): LiveData<Boolean> {
        return repository.observeSendLocationRefreshing()
    }
    fun observeSendLocationError(): LiveData<Exception> {
        return repository.observeSendLocationError()
    }
    fun observeSendLocationRetry(): LiveData<Boolean> {
        return repository.observeSendLocationRetry()
    }
    /**
     * serviceID travels alongside the location, so the caller must know the target service before
     * sending.
     */
    fun getSendLocation(key: String, forceUpdate : Boolean, locationData: LocationData, serviceID : String) {
        repository.getSendLocation(key, forceUpdate, locationData, serviceID)
    }
}
