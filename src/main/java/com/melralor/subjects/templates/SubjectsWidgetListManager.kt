/*
 * Tracks the sync State of each widget in a map and reduces the combined state to one callback on
 * WidgetManagerCommunication. A setState call records the widget's new State, then recomputes the
 * aggregate through getCurrentState and fires the retry, error or finish callback that matches it.
 * A maintenance error instead records MAINTENANCE and raises the maintenance alert unless some
 * widget is in ERROR. The map is the caller's own instance, so the host and this manager see the
 * same entries.
 */
package com.melralor.subjects.templates

import com.melralor.core.datasources.error.DatasourceException
import com.melralor.core.datasources.error.ErrorType
import com.melralor.core.implementations.MooWidget
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.State

class SubjectsWidgetListManager(widgetList: MutableMap<MooWidget, State>,
                                val contract: WidgetManagerCommunication) {

    /**
     * Response of the State of the sync process for the Fragment List, this communication delegated
     * all the task to the Status Manager that is in charge of deal with shown messages of each
     * state
     */
    private val widgetList: MutableMap<MooWidget, State>

    init {
        this.widgetList = widgetList
    }

    fun setState(widget: MooWidget, state: State, exception: Exception? = null) {

        if (exception is DatasourceException) {
            if (exception is DatasourceException) {
                when (exception.type) {
                    // A maintenance error overrides the passed state, and no aggregate callback
                    // fires on this path.
                    ErrorType.MAINTENANCE -> {
                        widgetList[widget] = State.MAINTENANCE
                        if (!hasErrorState()) {
                            contract.showMaintenanceAlert()
                        }
                    }
                    else -> {
                        widgetList[widget] = state
                        // Example: {A: FETCHING, B: DONE} yields NONE and nothing fires; once A is
                        // set to ERROR the map gives ERROR and showErrorAlert runs.
                        when (getCurrentState()) {
                            State.RETRY -> contract.showRetryAlert()
                            State.ERROR -> contract.showErrorAlert()
                            State.DONE -> contract.syncFinished()
                            else -> {}
                        }
                    }
                }
            }
        } else {
            widgetList[widget] = state

            when (getCurrentState()) {
                State.RETRY -> contract.showRetryAlert()
                State.ERROR -> contract.showErrorAlert()
                State.DONE -> contract.syncFinished()
                else -> {}
            }
        }
    }

    fun refreshAllWidgets(){
        // Each key must implement HostToWidget, or the cast throws ClassCastException.
        widgetList.forEach { (widget, _) -> (widget as HostToWidget).refresh() }
    }

     fun onPause(){
         widgetList.forEach { (widget, _) -> (widget as HostToWidget).onPause() }
     }

    fun onResume(){
        widgetList.forEach { (widget, _) -> (widget as HostToWidget).onResume() }
    }

    private fun isSync(): Boolean {
        return widgetList.values.any { it == State.FETCHING || it == State.RETRY }
    }

    private fun hasRetryState(): Boolean {
        return widgetList.values.any { it == State.RETRY }
    }

    private fun hasErrorState(): Boolean {
        return widgetList.values.any { it == State.ERROR }
    }

    /**
     * While any widget is FETCHING or RETRY, the result is RETRY if one retries and NONE
     * otherwise. Once none is syncing, the result is ERROR if any widget errored and DONE
     * otherwise, so MAINTENANCE entries count as finished and an empty map gives DONE.
     */
    private fun getCurrentState(): State {
        var state = State.NONE
        if (isSync()) {
            if (hasRetryState()) {
                state = State.RETRY
            }
        } else {
            state = if (hasErrorState()) {
                State.ERROR
            } else {
                State.DONE
            }
        }
        return state
    }
}
