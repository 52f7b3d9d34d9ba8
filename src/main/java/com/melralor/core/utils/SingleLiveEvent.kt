package com.melralor.core.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.melralor.core.implementations.MooLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData that hands each new value to one observer, once (errors, one-shot states), so a
 * value is not delivered again after a configuration change.
 */
open class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    /**
     * Observes this event; only the first observer that sees a new value receives it.
     */
    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) MooLog.d(TAG, "Multiple observers registered but only one will be notified of changes.")
        super.observe(owner, Observer { value ->
            if (pending.compareAndSet(true, false)) observer.onChanged(value)
        })
    }

    /**
     * Sets a new value and marks it as not yet delivered.
     */
    @MainThread
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    companion object {
        const val TAG = "SingleLiveEvent"
    }
}
