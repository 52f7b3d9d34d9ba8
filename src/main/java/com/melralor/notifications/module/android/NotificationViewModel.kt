package com.melralor.notifications.module.android

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.notifications.module.data.Category
import com.melralor.notifications.module.data.CategoryRequest
import com.melralor.notifications.module.data.NotificationData
import com.melralor.notifications.module.data.Repository
import com.melralor.notifications.module.data.api.DeleteApi

/**
 * Pass-through to Repository. Each LiveData returned here is the repository's own field, so every
 * view model built on the same Repository observes the same values.
 */
class NotificationViewModel internal constructor(private val repository: Repository) : MooViewModel() {


    /*
     * Live data shows list of notifications
     */
    fun observableList(): LiveData<NotificationData> {
        return repository.listData
    }

    /*
       * Live data shows notification list errors
       */
    fun observableError(): LiveData<Exception> {
        return repository.listError
    }

    /*
     * call notification list api and show result
     */

    fun getNotificationList(forceUpdate: Boolean) {
        repository.getNotifications(forceUpdate)
    }

    /*
      * call markAsRead api and show result
      */

    fun markAsRead(notificationId: String) {
        repository.markAsRead(notificationId)
    }

    /*
     * call markAsSeen api and show result
     */
    fun markAsSeen(date: String) {
        repository.markAsSeen(date)
    }

    /*
      * call markAllAsRead api and show result
      */
    fun markAllAsRead() {
        repository.markAllAsRead()
    }


    fun markAsRead(list: List<String>) {
        list.forEach { repository.markAsRead(it) }
    }

    /*
     * Get Category list
     */

    fun getCategoryList() {
        repository.getCategoryList()
    }

    /*
      * Live data shows list of category
      */
    fun observableCategoryList(): LiveData<List<Category>> {
        return repository.categoryList
    }

    /**
     * Set to true each time the category request reports the RETRYING state.
     */
    fun observeCategoryRetry(): LiveData<Boolean> {
        return repository.categoryRetry
    }

    fun observableCategoryError(): LiveData<Exception> {
        return repository.categoryError
    }

    /**
     * True after a successful category update, false after a failure.
     */
    fun observableCategoryUpdateStatus(): LiveData<Boolean> {
        return repository.categoryUpdatedSuccess
    }

    fun updateCategoryList(categoryList: List<CategoryRequest>) {
        repository.updateCategory(categoryList)
    }

    /*
      * Live data shows result of deleting notifications
      */
    fun observableDeleteNotificationData(): LiveData<DeleteApi.Contract> {
        return repository.deleteApiData
    }

    fun observableDeleteNotificationError(): LiveData<Exception> {
        return repository.deleteError
    }

    /**
     * A null id is passed unchanged to DeleteApi.setDeleteParams, which decides what null selects.
     */
    fun deleteNotificationList(notificationId: String? = null) {
        repository.deleteNotification(notificationId)
    }


}
