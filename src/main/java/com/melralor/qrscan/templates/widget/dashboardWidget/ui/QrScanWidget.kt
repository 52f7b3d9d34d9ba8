/*
 * Builds the widget's view and sends its click back to the controller. Once the layout is
 * inflated, it hides the title, sets up a horizontal list with one card, and reports State.DONE to
 * the host. The card's click comes back through OnQrWidgetClicked and goes on to the controller
 * contract.
 */
package com.melralor.qrscan.templates.widget.dashboardWidget.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.qrscan.R
import com.melralor.qrscan.module.interfaces.QrScanWidgetUiToControllerContract
import com.melralor.qrscan.templates.QrWidgetClick

class QrScanWidget(private val widgetContract: QrScanWidgetUiToControllerContract, controller: MooWidgetController) : MooWidget(controller), HostToWidget, QrWidgetClick {
    private val layout = R.layout.qr_dashboard_widget_view
    private val widgetTemplate by lazy { WidgetTemplate() }
    internal lateinit var context: Context
    private lateinit var widgetView: View
    private lateinit var recyclerView: RecyclerView
    lateinit var adapter: QrScanWidgetAdapter

    override fun getWidgetView(context: Context): View {
        // When inflate returns false, setup is skipped and the view the template already holds is
        // returned. The !! throws if it holds none.
        if (widgetTemplate.inflate(context, layout)) {
            widgetTemplate.view?.let { widgetView = it }
            onCreateView(context)
        }
        return widgetTemplate.view!!
    }

    /**
     * Reads widgetView, so it must run after widgetView is assigned. Otherwise the lateinit access
     * throws.
     */
    fun onCreateView(context: Context) {
        this.context = context
        widgetTemplate.showTitle(false)

        recyclerView = widgetView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = QrScanWidgetAdapter(this)
        recyclerView.adapter = adapter

        // With no host attached, the safe call skips the state report.
        host?.setState(this, State.DONE)
    }

    /**
     * Only reports the state again. The adapter is not rebound.
     */
    override fun refresh() {
        host?.setState(this, State.DONE)
    }

    override fun OnQrWidgetClicked() {
        widgetContract.loadQrScanFromWidget()
    }
}
