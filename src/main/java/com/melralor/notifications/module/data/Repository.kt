/*
 * Runs each notifications server call through its own CachedDatasource and reports the results
 * through LiveData fields, which NotificationViewModel hands to its observers. Each public
 * operation builds an anonymous ResponseHandler and calls getData with a cache key, request
 * params, a force flag and that handler, and the handler writes the outcome into the matching
 * LiveData. The read and seen operations first change the notification list held by
 * notificationDatasource.local, and publish that list to listData only when the server answers.
 * Most storage names are prefixed with moduleId, and the notification list is stored under the key
 * "list". The push token and the registration flag are kept in LocalDatasource storage, with no
 * server call.
 */
package com.melralor.notifications.module.data

import androidx.lifecycle.MutableLiveData
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooLog
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.core.utils.deviceId
import com.melralor.notifications.module.data.api.CategoryListApi
import com.melralor.notifications.module.data.api.CategoryUpdateApi
import com.melralor.notifications.module.data.api.DeleteApi
import com.melralor.notifications.module.data.api.ReadAllApi
import com.melralor.notifications.module.data.api.ReadApi
import com.melralor.notifications.module.data.api.SeenApi

/**
 * Repositories are responsible for handling data operations
 *
 */
class Repository(private val moduleId: String) {

    /**
     * TAG labels every MooLog line written by this class.
     */
    companion object {
        const val TAG = "NotificationsRepository"
    }


    /**
     * Unique instance of user register api
     */

    val userRegisterDatasource: CachedDatasource<RegisterApi.Contract, RegisterApi.Contract> by lazy {
        // The lazy delegate builds this datasource on first access, so it is not created until
        // registerUser or some other caller reads the property.
        CachedDatasource<RegisterApi.Contract, RegisterApi.Contract>(
            null,
            RegisterApi(),
            "${moduleId}_user",
            false
        )
    }


    /**
     * This is built eagerly, with the repository. Its storage name is the same one that
     * getLocalNotifications and addLocalNotification open directly, and all of them use the key
     * "list".
     */
    private val notificationDatasource: CachedDatasource<NotificationData, NotificationData> =
        CachedDatasource(
            null,
            ListApi(),
            "${moduleId}_notifications"
        )

    /**
     * Live data for viewModel to observe Exceptions
     */
    val listError = MutableLiveData<Exception>()

    /**
     * Notification Live data for viewModel to use
     */
    val listData = MutableLiveData<NotificationData>()

    /**
     * Unique instance of mark as seen api
     */
    private val markAsSeenDatasource: CachedDatasource<SeenApi.Contract, SeenApi.Contract> =
        CachedDatasource(
            null,
            SeenApi(),
            "${moduleId}_SeenApi",
            false
        )

    /**
     * Unique instance of mark as read api
     */
    private val markAsReadDatasource: CachedDatasource<ReadApi.Contract, ReadApi.Contract> =
        CachedDatasource(
            null,
            ReadApi(),
            "${moduleId}_ReadApi",
            false
        )

    /**
     * Unique instance of mark all as read api
     */
    private val markAllAsReadDatasource: CachedDatasource<ReadAllApi.Contract, ReadAllApi.Contract> =
        CachedDatasource(
            null,
            ReadAllApi(),
            "${moduleId}_ReadAllApi",
            false
        )

    /**
     * Unlike the notification datasources, its storage name does not include moduleId.
     */
    private val categoryListDataSource: CachedDatasource<CategoryList, CategoryList> =
        CachedDatasource(
            null,
            CategoryListApi(),
            "",
            false
        )

     /**
      * Set by getCategoryList only when the response and its inner list are both non-null.
      */
     val categoryList = MutableLiveData<List<Category>>()

     /**
      * Set to true only when the category list request reports the RETRYING state.
      */
     val categoryRetry = SingleLiveEvent<Boolean>()

     /**
      * Holds the exception from a failed category list request.
      */
     val categoryError = MutableLiveData<Exception>()

     /**
      * updateCategory sets this to true on a response and to false on a failure.
      */
     val categoryUpdatedSuccess = SingleLiveEvent<Boolean>()


    /**
     * Like the category list source, its storage name has no moduleId prefix.
     */
    private val categoryUpdateDatasource: CachedDatasource<CategoryUpdateApi.Contract, CategoryUpdateApi.Contract> =
        CachedDatasource(
            null,
            CategoryUpdateApi(),
            "",
            false
        )




    /**
     * deleteError receives failures from deleteNotification, and deleteApiData receives its
     * responses.
     */
    val deleteError = SingleLiveEvent<Exception>()
    val deleteApiData = SingleLiveEvent<DeleteApi.Contract>()

    private val deleteNotificationDatasource: CachedDatasource<DeleteApi.Contract, DeleteApi.Contract> =
        CachedDatasource(
            null,
            DeleteApi(),
            "${moduleId}_DeleteApi",
            false
        )

    /**
     * Unique instance of fcm token storage
     */
    private val fcmDatasource = LocalDatasource<FcmEntity>(
        "${moduleId}_FCM",
        true
    )

    /**
     * Register the user and cache the information locally
     */
    fun registerUser() {

        // The registration outcome is only persisted through setUserRegistrationStatus and is
        // never published to LiveData.
        val handler = object : CachedDatasource.ResponseHandler<RegisterApi.Contract> {
            override fun onResponse(
                contract: RegisterApi.Contract?,
                metadata: LocalDatasource.Metadata?
            ) {
                // A null contract leaves the stored status as it was. Only a non-null response
                // marks the user as registered.
                contract?.let {
                    setUserRegistrationStatus(true)

                }
            }

            // Any failure overwrites the stored status with false.
            override fun onFailure(error: CachedDatasource.Error) {
                setUserRegistrationStatus(false)
            }

            override fun onUpdate(state: CachedDatasource.State) {
                //Nothing to update
            }
        }
        // deviceId serves as both the cache key and the register parameter. The third argument is
        // the same flag that getNotifications fills from forceUpdate, and here it is false.
        userRegisterDatasource.getData(
            deviceId,
            RegisterApi.setRegisterParams(deviceId),
            false,
            handler
        )
    }

    /**
     * Opens a new LocalDatasource on each call and saves under deviceId, so the latest call
     * replaces the earlier value.
     */
    fun setUserRegistrationStatus(status: Boolean) {
        LocalDatasource<UserEntity>(
            "${moduleId}_userRegistration"
        ).save(deviceId, UserEntity(status))

    }

    /**
     * Returns null when nothing has been saved yet for deviceId, so callers must tell "unknown"
     * apart from false.
     */
    fun getUserRegistrationStatus(): Boolean? {
        val userEntity = LocalDatasource<UserEntity>(
            "${moduleId}_userRegistration"
        ).get(deviceId)
        return userEntity?.registered
    }

    /**
     * Get the notification list and store the object locally to perform future operations
     */
    fun getNotifications(forceUpdate: Boolean = false) {

        // onResponse uses postValue, which is allowed off the main thread. onFailure assigns
        // value, which LiveData permits only on the main thread.
        val handler = object : CachedDatasource.ResponseHandler<NotificationData> {
            override fun onResponse(
                data: NotificationData?,
                metadata: LocalDatasource.Metadata?
            ) {
                // A null payload is dropped, and observers keep the previous list.
                data?.let {
                    listData.postValue(it)
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                listError.value = error.exception
            }

            override fun onUpdate(state: CachedDatasource.State) {
                //Nothing to update
            }
        }
        // syncNotifications passes true here. ViewModel callers choose the flag themselves.
        notificationDatasource.getData(
            "list",
            ListApi.setListParams(),
            forceUpdate,
            handler
        )


    }

    /**
     * Get updated local data
     */
    fun getLocalNotifications(): NotificationData? {
        // Reads the same name and key that notificationDatasource uses, with no network call.
        return LocalDatasource<NotificationData>(
            "${moduleId}_notifications"
        ).get("list")
    }

    /**
     * Add new notification to notification data
     */
    fun addLocalNotification(notification: Notification) {

        // Prepends the notification to the stored list so that the newest comes first. For
        // example, a stored list [A, B] becomes [N, A, B]. If nothing is stored, it saves [N] with
        // a null lastSeenDate. listData is not updated here, so observers see the addition only
        // after the next publish.
        val local =
            LocalDatasource<NotificationData>(
                "${moduleId}_notifications"
            )

        val data = local.get("list")

        val list = data?.list as MutableList<Notification>? ?: mutableListOf()
        list.add(0, notification)
        local.save("list", NotificationData(data?.lastSeenDate, list))
    }

    /**
     * Sync server notifications
     */
    fun syncNotifications() {
        // Always forces the request, unlike the default used by getNotifications.
        getNotifications(true)
    }

    /**
     * Updates last seen date in local and mark all as seen in server
     */
    fun markAsSeen(date: String) {

        // The date is set on the object returned by the local cache, and this method never calls
        // save itself.
        val data = notificationDatasource.local.get("list")
        data?.lastSeenDate = date

        val handler = object : CachedDatasource.ResponseHandler<SeenApi.Contract> {

            override fun onResponse(
                contract: SeenApi.Contract?,
                metadata: LocalDatasource.Metadata?
            ) {
                // Publishes the updated object only after the server answers. If no list was
                // cached, this posts null.
                listData.value = data
            }

            // On failure the new date stays on the in-memory object but is not published.
            override fun onFailure(error: CachedDatasource.Error) {
                //Do nothing
            }

            override fun onUpdate(state: CachedDatasource.State) {
                //Do nothing
            }

        }
        // The key embeds the date, so every date gets its own cache entry. The force flag is
        // always true.
        markAsSeenDatasource.getData(
            "seen_$date",
            SeenApi.setSeenParams(date),
            true,
            handler
        )


    }

    /**
     * Saves the list before publishing it. The direct value assignment means callers must be on
     * the main thread.
     */
    fun updateNotifications(data: NotificationData) {
        notificationDatasource.local.save("list", data)
        listData.value = data
    }

    /**
     * Update notification read status in local and mark it as read in server
     */
    fun markAsRead(id: String) {

        // If no list is cached, nothing is changed and no request is sent.
        val notificationList = notificationDatasource.local.get("list")
        if (notificationList != null) {
            // Every entry whose id matches is flagged, so duplicated ids are all marked read.
            // NotificationViewModel calls this once for each id when it is given a list.
            for (notification in 0 until notificationList.list.size) {
                if (notificationList.list[notification].notificationId == id) {
                    notificationList.list[notification].unread = false
                }
            }

            val handler = object : CachedDatasource.ResponseHandler<ReadApi.Contract> {

                override fun onResponse(
                    contract: ReadApi.Contract?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    // The list is published only on success. On failure the read flags stay
                    // changed in memory but are not published.
                    listData.value = notificationList
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    //Do nothing
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    //Do nothing
                }

            }
            // The key includes the id, so each notification gets its own cache entry.
            markAsReadDatasource.getData(
                "read_$id",
                ReadApi.setReadParams(id),
                true,
                handler
            )
        }
    }

    /**
     * Update all notifications read status in local and mark all as read in server
     */
    fun markAllAsRead() {

        // As in markAsRead, a missing local list means no request is sent at all.
        val notificationList = notificationDatasource.local.get("list")
        if (notificationList != null) {
            for (notification in notificationList.list) {
                notification.unread = false
            }

            val handler = object : CachedDatasource.ResponseHandler<ReadAllApi.Contract> {
                override fun onResponse(
                    contract: ReadAllApi.Contract?,
                    metadata: LocalDatasource.Metadata?
                ) {
                    listData.value = notificationList
                }

                override fun onFailure(error: CachedDatasource.Error) {
                    //nothing to update
                }

                override fun onUpdate(state: CachedDatasource.State) {
                    //Do nothing
                }

            }
            // A single fixed key is shared by every mark-all request.
            markAllAsReadDatasource.getData(
                "readAll",
                ReadAllApi.setReadAllParams(),
                true,
                handler
            )
        }

    }


    // JVM name differs from the categoryList property getter to avoid a signature clash
    @JvmName("fetchCategoryList")
    fun getCategoryList() {
        val handler = object : CachedDatasource.ResponseHandler<CategoryList> {
            override fun onResponse(
                list: CategoryList?,
                metadata: LocalDatasource.Metadata?
            ) {

                // Both the response and its inner list must be non-null before observers are
                // updated.
                list?.let { data ->
                    data.list?.let {
                        categoryList.value = it
                    }
                }

            }

            override fun onFailure(error: CachedDatasource.Error) {
                categoryError.value = error.exception
            }

            override fun onUpdate(state: CachedDatasource.State) {
                // Only RETRYING is surfaced, as categoryRetry. All other states are ignored.
                when (state) {
                    CachedDatasource.State.RETRYING -> {
                        categoryRetry.value = true
                    }
                    else -> {
                        //Do Nothing
                    }
                }
            }

        }
        categoryListDataSource.getData(
            "getCategory",
            CategoryListApi.setCategoryListParams(),
            true,
            handler
        )
    }

    /**
     * The response body is not inspected. Any response counts as success, and any failure counts
     * as false.
     */
    fun updateCategory(categoryList: List<CategoryRequest>) {
        val handler = object : CachedDatasource.ResponseHandler<CategoryUpdateApi.Contract> {
            override fun onResponse(
                contract: CategoryUpdateApi.Contract?,
                metadata: LocalDatasource.Metadata?
            ) {
                MooLog.d(TAG, "updateCategory: true")
                categoryUpdatedSuccess.value = true
            }

            override fun onFailure(error: CachedDatasource.Error) {
                MooLog.d(TAG, "updateCategory: false")
                categoryUpdatedSuccess.value = false
            }

            override fun onUpdate(state: CachedDatasource.State) {
                //nothing to update
            }

        }
        categoryUpdateDatasource.getData(
            "updateCategory",
            CategoryUpdateApi.setCategoryUpdateParams(categoryList),
            true,
            handler
        )
    }


    /**
     * The id may be null, and NotificationViewModel passes null by default. How null is treated is
     * left to DeleteApi.setDeleteParams.
     */
    fun deleteNotification(id: String?) {
        val handler = object : CachedDatasource.ResponseHandler<DeleteApi.Contract> {
            override fun onResponse(
                contract: DeleteApi.Contract?,
                metadata: LocalDatasource.Metadata?
            ) {
                // The contract is forwarded as received, even when it is null.
                deleteApiData.value = contract
            }

            override fun onFailure(error: CachedDatasource.Error) {
                deleteError.value = error.exception
            }

            override fun onUpdate(state: CachedDatasource.State) {
                // Nothing to update
            }
        }
        // Every delete request shares the cache key "delete", whatever the id.
        deleteNotificationDatasource.getData(
            "delete",
            DeleteApi.setDeleteParams(id),
            true,
            handler
        )
    }
    /**
     * Useful for accessing the firebase token
     */
    fun getPushToken(): FcmEntity? {
        // Reads storage twice: once to log whether a token exists, and once to return it.
        MooLog.d(TAG, "${fcmDatasource.get("fcm") != null}")
        return fcmDatasource.get("fcm")
    }

    /**
     * Useful for storing the firebase token
     */
    fun setPushToken(token: String, deviceId: String) {
        // Saves under the fixed key "fcm", replacing any earlier token.
        val fcmEntity = FcmEntity(token, deviceId)
        fcmDatasource.save("fcm", fcmEntity)
    }

    /**
     * FireBase Token storage
     */
    data class FcmEntity(val token: String, val deviceId: String) : MooEntity

    /**
     * User Registration Status storage
     */
    class UserEntity(val registered: Boolean) : MooEntity
}
