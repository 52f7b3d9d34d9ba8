/*
 * A ViewModel factory that ignores the requested class and always builds a NotificationViewModel
 * on the given repository.
 */
package com.melralor.notifications.templates.list.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melralor.notifications.module.android.NotificationViewModel
import com.melralor.notifications.module.data.Repository

/**
 * Builds the list's [NotificationViewModel] on the module's [repository].
 */
internal class PopupViewModelFactory(private val repository: Repository) : ViewModelProvider.Factory {

    /**
     * Callers must ask for NotificationViewModel, because [modelClass] is never checked before the
     * cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = NotificationViewModel(repository) as T
}
