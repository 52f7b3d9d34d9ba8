/*
 * Gives the profile screen the profile list, the profile field updates, the profile image updates
 * and image-request cancellation, plus their error, refresh and timestamp streams. Each method
 * passes straight through to the shared Repository, with no state or logic of its own. The observe
 * methods return the repository's own LiveData, so every observer sees the same values the
 * repository posts. The action methods (getProfileList, profileUpdate, profileImageUpdate,
 * cancelImageRequest) start work whose results arrive on those streams, not as return values.
 */
package com.melralor.profile.module.ui

import android.net.Uri
import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.profile.module.data.Error
import com.melralor.profile.module.data.ImageUpdate
import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.data.Repository
import com.melralor.profile.module.data.update.ProfileUpdateAPI
import java.sql.Timestamp

class ProfileViewModel(private val repository: Repository) : MooViewModel() {

    fun observeProfileList(): LiveData<ProfileListData> {
        return repository.observeProfileList()
    }

    fun observeLastUpdateList(): LiveData<Timestamp> {
        return repository.observeLastUpdateList()
    }

    fun observeListError(): LiveData<Exception> {
        return repository.observeListError()
    }

    fun observeListRefreshing(): LiveData<Boolean> {
        return repository.observeListRefreshing()
    }

    /**
     * forceUpdate is passed through unchanged, so whether to skip a cached copy is decided by the
     * repository.
     */
    fun getProfileList(forceUpdate: Boolean) {
        repository.getProfileList(forceUpdate)
    }

    fun observeProfileUpdate(): LiveData<ProfileUpdateAPI.ProfileDataZ?> {
        return repository.observeProfileUpdate()
    }

    fun observeProfileUpdateError(): LiveData<Error> {
        return repository.observeProfileUpdateError()
    }

    /**
     * The outcome arrives on observeProfileUpdate or observeProfileUpdateError, not as a return
     * value.
     */
    fun profileUpdate(param: List<ProfileInfo>, key: String) {
        repository.profileUpdate(param, key)
    }

    fun observeProfileImageUpdate(): LiveData<ImageUpdate?> {
        return repository.observeProfileImageUpdate()
    }

    fun observeProfileImageUpdateError(): LiveData<Error> {
        return repository.observeProfileImageUpdateError()
    }

    /**
     * This is the only suspending call here, so callers must run it from a coroutine, and it
     * returns when the repository call returns.
     */
    suspend fun profileImageUpdate(fileName: String?, imageUri: Uri?, key: String?) {
        repository.profileImageUpdate(fileName, imageUri, key)
    }

    /**
     * These return repository properties directly, not method results, so every observer shares
     * the same instances.
     */
    fun observeCancelImageRequest(): LiveData<ImageUpdate?> {
        return repository.cancelImageRequest
    }

    fun observeCancelImageRequestError(): LiveData<Error> {
        return repository.cancelImageRequestError
    }

    fun cancelImageRequest() {
        repository.cancelImageRequest()
    }

}
