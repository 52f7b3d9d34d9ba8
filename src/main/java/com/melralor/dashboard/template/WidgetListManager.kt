/*
 * Keeps the state of each dashboard widget in a shared map. After each update except a maintenance
 * error, it folds all states into one summary state, and that summary decides which contract
 * callback fires. Refresh and lifecycle calls go to every widget key. Each key must be a
 * HostToWidget, or the cast throws.
 */
package com.melralor.dashboard.template

import com.melralor.core.datasources.error.DatasourceException
import com.melralor.core.datasources.error.ErrorType
import com.melralor.core.implementations.MooWidget
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.State

class WidgetListManager(private val widgetList: MutableMap<MooWidget, State>, val contract: WidgetManagerCommunication) {

    /**
     * A MAINTENANCE datasource error stores MAINTENANCE in place of the given state and alerts
     * only when no widget is in ERROR. It skips the summary, so no retry, error or finish callback
     * fires.
     */
    fun setState(widget: MooWidget, state: State, exception: Exception? = null) {
        // An exception that is not a DatasourceException stores the new state like a call
        // without an exception.
        (exception as? DatasourceException)?.let { datasourceException ->
            when(datasourceException.type) {
                ErrorType.MAINTENANCE -> {
                    widgetList[widget] = State.MAINTENANCE
                    if(hasErrorState().not()) {
                        contract.showMaintenanceAlert()
                    }
                }
                else -> {
                    widgetList[widget] = state
                    // Example: states FETCHING and RETRY give RETRY, DONE and ERROR give ERROR,
                    // and an empty map gives DONE, which calls syncFinished.
                    when(getCurrentState()) {
                        State.RETRY -> contract.showRetryAlert()
                        State.ERROR -> contract.showErrorAlert()
                        State.DONE -> contract.syncFinished ()
                        else -> {}
                    }
                }
            }
        } ?: kotlin.run {
            widgetList[widget] = state
            when(getCurrentState()) {
                State.RETRY -> contract.showRetryAlert()
                State.ERROR -> contract.showErrorAlert()
                State.DONE -> contract.syncFinished ()
                else -> {}
            }
        }
    }

    fun refreshAllWidgets() {
        widgetList.forEach { entry ->
            (entry.key as HostToWidget).refresh()
        }
    }

    fun onPause() {
        widgetList.forEach { entry ->
            (entry.key as HostToWidget).onPause()
        }
    }

    fun onResume() {
        widgetList.forEach { entry ->
            (entry.key as HostToWidget).onResume()
        }
    }

    private fun isSync(): Boolean {
        widgetList.values.any { state -> state == State.FETCHING || state == State.RETRY }.let { isSyncActive ->
            return isSyncActive
        }
    }

    private fun hasRetryState(): Boolean {
        return widgetList.values.any { state -> state == State.RETRY }
    }

    private fun hasErrorState(): Boolean {
        return widgetList.values.any { state -> state == State.ERROR }
    }

    /**
     * A FETCHING or RETRY state in any widget means a sync is running. The result is then RETRY if
     * any widget retries, else NONE, which fires nothing. Otherwise the result is ERROR if any
     * widget errored, else DONE. MAINTENANCE counts as neither syncing nor error.
     */
    private fun getCurrentState(): State {
        var state = State.NONE
        if (isSync()) {
            if (hasRetryState()) {
                state = State.RETRY
            }
        } else {
            state =  if (hasErrorState()) State.ERROR else State.DONE
        }
        return state
    }
}
