/*
 * Renders an enrollment status card inside a host screen, driven by a view model scoped to the
 * hosting activity. A successful layout inflation triggers setup: a SubjectsEnrollmentViewModel is
 * fetched or built from the module's repository, its status and error streams are observed, and a
 * first status load starts. Each status emission either hides the card or binds the views, applies
 * theme styles and fills the title, subtitle, date footer and background image. Both status
 * emissions and errors report State.DONE to the host, and a tap on a shown card calls loadWelcome
 * on the widget controller.
 */
package com.melralor.subjectsenrollment.templates.widget.ui

import android.content.Context
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.MooDate
import com.melralor.subjectsenrollment.R
import com.melralor.subjectsenrollment.module.SubjectsEnrollmentModuleController
import com.melralor.subjectsenrollment.module.android.SubjectsEnrollmentViewModel
import com.melralor.subjectsenrollment.templates.widget.WidgetController

class WidgetView(widgetController: MooWidgetController) : MooWidget(widgetController),
    HostToWidget {

    companion object {
        const val TAG = "WidgetView"
    }

    lateinit var conntext: Context
    private val layoutId = R.layout.subjectsenrollment_widget
    private lateinit var viewModel: SubjectsEnrollmentViewModel

    lateinit var widgetView: View
    internal val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate() }

    override fun getWidgetView(context: Context): View {
        // Setup runs only when inflate reports true. Either way, the returned view is whatever the
        // template holds, and a null view fails the non-null assertion.
        if (widgetTemplate.inflate(context, layoutId)) {
            widgetTemplate.getView()?.let { widgetView = it }
            this.onCreateView(context)
        }
        return widgetTemplate.getView()!!
    }

    private fun onCreateView(context: Context) {
        // Only a MooActivity context wires up the view model and observers, and refresh relies on
        // that setup having happened.
        if (context is MooActivity) {
            val moduleController = this.widgetController.getModuleController() as SubjectsEnrollmentModuleController
            val repository = moduleController.repository
            // The view model is keyed to the activity, so every caller in that activity gets the
            // same instance. The factory runs only when no instance exists yet, and it builds one
            // from the module controller's repository.
            viewModel = ViewModelProvider(context, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return SubjectsEnrollmentViewModel(repository) as T
                }
            }).get(SubjectsEnrollmentViewModel::class.java)

            // The card stays hidden until a status emission reports it as enabled, so nothing
            // shows while loading.
            widgetView.visibility = View.GONE
            viewModel.observeStatus().observe(context, Observer { it ->
                if (it.enabled) {
                    widgetView.visibility = View.VISIBLE
                    // if the widget is enabled, shows the data
                    // uses parent layout method to show data
                    widgetTemplate.showTitle(false)
                    // load views
                    getViews()
                    // apply theme styles
                    applyTheme()
                    // places info to the views
                    titleView.text = it.title
                    subtitleView.text = it.subtitle
                    // Each date becomes null when it is absent or when MooDate rejects it, so a
                    // malformed value hides the footer instead of throwing.
                    val startDate = try {
                        if (it.startDate != null) MooDate(it.startDate) else null
                    } catch (e: Exception) {
                        null
                    }
                    val endDate = try {
                        if (it.endDate != null) MooDate(it.endDate) else null
                    } catch (e: Exception) {
                        null
                    }

                    // The footer appears only when both dates parse. It shows each date as
                    // day/month/two-digit year, with the localized "to" string between them.
                    if (startDate != null && endDate != null) {
                        footerView.visibility = View.VISIBLE
                        footerView.text =
                            "${startDate.getCustomFormat("dd/MM/yy")} ${getString("to")} ${endDate.getCustomFormat("dd/MM/yy")}"

                    } else {
                        footerView.visibility = View.GONE
                    }

                    backgroundView.setImage(getImage("background"))
                    // sets click event to handle widget button
                    widgetView.setOnClickListener {
                        (this.widgetController as WidgetController).loadWelcome()
                    }
                } else {
                    // if the widget is NOT enabled, hidden the view (NO status card is displayed)
                    widgetView.visibility = View.GONE
                }
                // This is reported for both enabled and disabled status, and it is skipped when no
                // host is attached.
                this.host?.setState(this, State.DONE)

            })

            // An error also marks the widget done, and the card's visibility stays as it was.
            viewModel.observeStatusError().observe(context, Observer {

                this.host?.setState(this, State.DONE)
            })
            // The initial load passes false, while refresh passes true.
            viewModel.getEnrollmentStatus(false)
        }
    }

    /**
     * These views are bound by getViews on each enabled status. They are lateinit, so reading them
     * before that throws.
     */
    lateinit var backgroundView: MooImage
    private lateinit var backgroundCanvasView: MooShape
    lateinit var titleView: MooText
    lateinit var subtitleView: MooText
    lateinit var footerView: MooText


    /**
     * Binds all the required components from the layout view XML into the object associated
     * to make it easier to manipulate the changes in views
     */
    internal fun getViews() {
        backgroundView = widgetView.findViewById(R.id.background_image)
        backgroundCanvasView = widgetView.findViewById(R.id.background_canvas)
        titleView = widgetView.findViewById(R.id.title)
        subtitleView = widgetView.findViewById(R.id.subtitle)
        footerView = widgetView.findViewById(R.id.footer)
    }

    /**
     * Applies theme styles to the views
     */
    internal fun applyTheme() {
        // Each style is applied only if the theme defines its key; otherwise the view keeps its
        // current styling.
        getTheme().getStyle("canvas")?.let { it ->
            backgroundCanvasView.setStyle(it)
        }

        getTheme().getStyle("title")?.let { it ->
            titleView.setStyle(it)
        }

        getTheme().getStyle("subtitle")?.let { it ->
            subtitleView.setStyle(it)
        }

        getTheme().getStyle("footer")?.let { it ->
            footerView.setStyle(it)
        }
    }

    override fun refresh() {
        // This needs the view model that onCreateView sets up.
        viewModel.getEnrollmentStatus(true)
    }

    override fun onPause() {
    }

    override fun onResume() {
    }
}
