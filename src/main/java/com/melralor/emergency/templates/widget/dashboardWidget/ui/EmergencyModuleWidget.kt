/*
 * Shows the emergency dashboard card in a horizontal RecyclerView and passes taps to the
 * controller contract. getWidgetView inflates the template layout. Only when inflate returns true
 * does onCreateView run. onCreateView stores the context, hides the title, attaches an
 * EmergencyModuleWidgetAdapter and reports State.DONE to the host. The adapter calls
 * OnEmergencyWidgetClicked, which forwards to widgetContract.loadEmergencyFromWidget.
 */
package com.melralor.emergency.templates.widget.dashboardWidget.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.publicinterfaces.WidgetToHost
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.emergency.R
import com.melralor.emergency.module.interfaces.EmergencyWidgetUiToControllerContract
import com.melralor.emergency.templates.EmergencyWidgetClick

class EmergencyModuleWidget(private val widgetContract: EmergencyWidgetUiToControllerContract, controller: MooWidgetController)
    : MooWidget(controller), HostToWidget, EmergencyWidgetClick {
    private lateinit var recyclerView: RecyclerView
    internal lateinit var context: Context
    private lateinit var widgetView: View
    lateinit var adapter: EmergencyModuleWidgetAdapter
    private val widgetLayout = R.layout.emergency_widget_view

    /**
     * Lazy, so viewResources is first read when a view is requested rather than while the widget
     * is being constructed.
     */
    private val widgetTemplate: WidgetTemplate by lazy {
        WidgetTemplate(viewResources)
    }

    override fun getWidgetView(context: Context): View {
        // When inflate returns false, setup is skipped and the current template view is returned.
        // The !! throws if that view is null.
        if (widgetTemplate.inflate(context, widgetLayout)) {
            widgetTemplate.view?.let { widgetView = it }
            onCreateView(context)
        }
        return widgetTemplate.view!!
    }

    /**
     * widgetView must already be assigned, or the lateinit read throws. getWidgetView assigns it
     * just before calling this.
     */
    fun onCreateView(context: Context) {
        this.context = context
        widgetTemplate.showTitle(false)
        recyclerView = widgetView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = EmergencyModuleWidgetAdapter(this)
        recyclerView.adapter = adapter
        // host is nullable, so without a host no state is reported.
        host?.setState(this, State.DONE)
    }

    /**
     * Refreshing only reports DONE again. It does not rebind the adapter or reload its content.
     */
    override fun refresh() {
        host?.setState(this, State.DONE)
    }

    override fun OnEmergencyWidgetClicked() {
        widgetContract.loadEmergencyFromWidget()
    }
}
