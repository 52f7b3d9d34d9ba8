/*
 * Loads and holds the profile module's data through five CachedDatasource instances, and sends
 * every request through the private load helper, which wraps the callbacks in a
 * CachedDatasource.ResponseHandler. Results leave by two routes. Widget data goes straight to the
 * caller's lambdas. List, save, photo and cancel results are set on LiveData streams that the
 * screens observe. A successful save is followed by a forced reload of the list, so observers of
 * observeProfileList receive the saved values. The photo upload is a suspend function that reads
 * the file on the calling thread, posts the request to the main looper and stays suspended until a
 * success or failure callback resumes it.
 */
package com.melralor.profile.module.data

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.profile.module.data.update.ProfileUpdateAPI
import java.sql.Timestamp
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The profile's data: the widget's user, the "my profile" fields, saving them, and the photo.
 * Stores are named after [moduleId].
 */
class Repository(private val moduleId: String) {

    //region Datasources
    private val widgetSource by lazy { CachedDatasource(ProfileWidgetApi(), "${moduleId}_widget") }
    /**
     * Each store name is moduleId plus a fixed suffix, so modules with different ids keep separate
     * stores.
     */
    private val listSource by lazy { CachedDatasource(ProfileListApi(), "${moduleId}_list") }
    private val updateSource by lazy { CachedDatasource(ProfileUpdateAPI(), "${moduleId}_update", false) }
    private val imageSource by lazy { CachedDatasource(ProfileImageUpdateApi(), "${moduleId}_image", false) }
    private val cancelSource by lazy { CachedDatasource(CancelImageRequestApi(), "${moduleId}_cancel", false) }
    //endregion

    //region Streams
    private val profileList = MutableLiveData<ProfileListData>()
    /**
     * Set only after a successful list load, and only when the local store holds a timestamp for
     * the "list" key.
     */
    private val lastUpdateList = MutableLiveData<Timestamp>()
    /**
     * Carries only the exception of a failed list load; the error's message is dropped.
     */
    private val listError = SingleLiveEvent<Exception>()
    private val listRefreshing = SingleLiveEvent<Boolean>()
    /**
     * Emits the backend's answer to a save. The fields themselves arrive later through
     * profileList.
     */
    private val profileUpdate = SingleLiveEvent<ProfileUpdateAPI.ProfileDataZ?>()
    private val profileUpdateError = SingleLiveEvent<Error>()
    private val profileImageUpdate = SingleLiveEvent<ImageUpdate?>()
    private val profileImageUpdateError = SingleLiveEvent<Error>()

    /**
     * Answers of [cancelImageRequest].
     */
    val cancelImageRequest: LiveData<ImageUpdate?> = SingleLiveEvent()

    /**
     * Failures of [cancelImageRequest].
     */
    val cancelImageRequestError: LiveData<Error> = SingleLiveEvent()
    //endregion

    /**
     * Loads the widget's user, cached unless [forceUpdate]; [onData] gets it, [onError] a failure.
     */
    fun getWidgetData(forceUpdate: Boolean, onState: (CachedDatasource.State) -> Unit,
                      onData: (ProfileWidgetData) -> Unit, onError: (Exception) -> Unit) {
        // The caller's onError receives only it.exception, so the CachedDatasource.Error message
        // never reaches the widget.
        load(widgetSource, "widget", emptyMap(), forceUpdate, { onData(it) }, { onError(it.exception) }, onState)
    }

    //region List
    fun observeProfileList(): LiveData<ProfileListData> = profileList
    fun observeLastUpdateList(): LiveData<Timestamp> = lastUpdateList
    fun observeListError(): LiveData<Exception> = listError
    fun observeListRefreshing(): LiveData<Boolean> = listRefreshing

    /**
     * Loads the "my profile" fields, cached unless [forceUpdate].
     */
    fun getProfileList(forceUpdate: Boolean) {
        // The trailing lambda is onState. REFRESHING sets listRefreshing to true, and both the
        // success and the failure paths set it back to false.
        load(listSource, "list", emptyMap(), forceUpdate, { data ->
            listRefreshing.value = false
            profileList.value = data
            // The timestamp is read under the same "list" key used for the request. When none is
            // stored, observers keep the previous value.
            listSource.local.getLastUpdate("list")?.let { lastUpdateList.value = it }
        }, {
            listRefreshing.value = false
            listError.value = it.exception
        }) { if (it == CachedDatasource.State.REFRESHING) listRefreshing.value = true }
    }
    //endregion

    //region Update
    fun observeProfileUpdate(): LiveData<ProfileUpdateAPI.ProfileDataZ?> = profileUpdate
    fun observeProfileUpdateError(): LiveData<Error> = profileUpdateError

    /**
     * Saves the fields [param] under the request [key]; on success the fields are loaded again.
     */
    fun profileUpdate(param: List<ProfileInfo>, key: String) {
        // forceUpdate is true, so a save always goes to the backend. A field with key "city" and
        // value "Lima" is sent as mapOf("profileInfo" to listOf(mapOf("key" to "city", "value" to
        // "Lima"))).
        load(updateSource, key, ProfileUpdateAPI.setUpdateParams(param), true, {
            profileUpdate.value = it
            // The reload is forced so the cached list is not served again after the save.
            getProfileList(true)
        }, { profileUpdateError.value = Error(it.message, it.exception) })
    }
    //endregion

    //region Image
    fun observeProfileImageUpdate(): LiveData<ImageUpdate?> = profileImageUpdate
    fun observeProfileImageUpdateError(): LiveData<Error> = profileImageUpdateError

    /**
     * Uploads the picture at [imageUri] as [fileName] under the request [key], and returns once
     * the backend has answered.
     */
    suspend fun profileImageUpdate(fileName: String?, imageUri: Uri?, key: String?) {
        // bytes is null when imageUri is null or openInputStream returns null. An exception thrown
        // while opening or reading reaches the caller and does not become an error event. use
        // closes the stream after readBytes, which loads the whole file into memory.
        val bytes = imageUri?.let { uri ->
            AndroidApplication.applicationContext().contentResolver.openInputStream(uri)?.use { it.readBytes() }
        }
        if (bytes == null) {
            // postValue is used because this line can run off the main thread.
            profileImageUpdateError.postValue(Error("No image at $imageUri"))
            return
        }
        // NO_WRAP keeps the Base64 text on one line. For example, 3 bytes become 4 characters with
        // no line break.
        val params = mapOf("fileName" to fileName, "image" to Base64.encodeToString(bytes, Base64.NO_WRAP))
        // The function returns only after one of the two callbacks resumes the continuation. Each
        // path resumes exactly once. The request is posted to the main looper because the
        // callbacks set LiveData .value, which must happen on the main thread.
        suspendCoroutine<Unit> { continuation ->
            Handler(Looper.getMainLooper()).post {
                // A null key falls back to "image".
                load(imageSource, key ?: "image", params, true, {
                    profileImageUpdate.value = it
                    // The stream is set before resuming, so observers already hold the answer when
                    // the suspend call returns.
                    continuation.resume(Unit)
                }, {
                    profileImageUpdateError.value = Error(it.message, it.exception)
                    continuation.resume(Unit)
                })
            }
        }
    }

    /**
     * Cancels the pending photo request.
     */
    fun cancelImageRequest() {
        // The public properties are typed as LiveData and cast back to SingleLiveEvent to be
        // written. The cast holds because both are created as SingleLiveEvent.
        load(cancelSource, "cancel", emptyMap(), true, { (cancelImageRequest as SingleLiveEvent).value = it },
            { (cancelImageRequestError as SingleLiveEvent).value = Error(it.message, it.exception) })
    }
    //endregion

    /**
     * Runs a request of [source]; an answer without data is not passed on.
     */
    private fun <E : MooEntity, C> load(source: CachedDatasource<E, C>, key: String, params: Map<String, Any?>,
                                        forceUpdate: Boolean, onData: (E) -> Unit,
                                        onError: (CachedDatasource.Error) -> Unit,
                                        onState: (CachedDatasource.State) -> Unit = {}) {
        source.getData(key, params, forceUpdate, object : CachedDatasource.ResponseHandler<E> {
            override fun onUpdate(state: CachedDatasource.State) = onState(state)
            override fun onResponse(response: E?, metadata: LocalDatasource.Metadata?) {
                // A null response calls neither onData nor onError, and metadata is ignored.
                response?.let(onData)
            }
            // Callers decide whether to keep the error's message or only its exception.
            override fun onFailure(error: CachedDatasource.Error) = onError(error)
        })
    }
}
