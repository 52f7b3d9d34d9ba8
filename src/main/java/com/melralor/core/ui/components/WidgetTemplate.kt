/*
 * Wraps a caller-supplied widget layout in a shared template that adds a header with a title and
 * options label, error and maintenance shapes, and a state layout. A successful inflate call has
 * to come first. It inflates the template, binds its child views into the lateinit fields, and
 * inflates the caller's layout into the template's ViewStub. It then styles the views from the
 * theme and hands the two shapes to the state layout. State changes arriving through StatesHandler
 * are forwarded to that state layout.
 */
package com.melralor.core.ui.components

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.melralor.core.R
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.isAvailable

class WidgetTemplate(resources: MooViewResources? = null) : StatesHandler {

    companion object {
        const val TAG = "WidgetTemplate"
    }

    /**
     * Built on first use, when applyTheme first runs, and evaluated only once per instance even if
     * the widget is inflated again.
     */
    private val theme: MooTheme by lazy {
        createTheme(resources)
    }

    /**
     * The getter is renamed on the JVM so it does not clash with the explicit getView() method
     * below; stateLayout uses the same renaming for getStateLayout().
     */
    @get:JvmName("viewProp")
    var view: View? = null
        private set
    var widget: View? = null
        private set

    private lateinit var titleText: MooText
    @get:JvmName("stateLayoutProp")
    lateinit var stateLayout: WidgetStateLayout
        private set
    private lateinit var headerContainer: ViewGroup
    private lateinit var optionsLabel: MooText
    private lateinit var errorShape: MooShape
    private lateinit var maintenanceShape: MooShape
    private lateinit var templateContainer: ViewGroup

    fun setTitleToWidget(title: String) {
        if (!::titleText.isInitialized) {
            MooLog.e(TAG, "Widget not inflated properly, inflate before to try access to its resources.")
        }
        // The title is shown upper-cased, so "sales" is displayed as "SALES".
        titleText.text = title.toUpperCase()
    }

    /**
     * Only state and exception reach the state layout; message and hasData are not passed on.
     */
    override fun setState(
        state: State,
        message: String?,
        hasData: Boolean,
        exception: Exception?
    ) {
        if (!::stateLayout.isInitialized) {
            MooLog.e(TAG, "Widget not inflated properly, inflate before to try access to its resources.")
        }
        stateLayout.setState(
            state,
            exception
        )
    }

    override fun setState(
        state: State,
        message: String?,
        hasData: Boolean
    ) {
        if (!::stateLayout.isInitialized) {
            MooLog.e(TAG, "Widget not inflated properly, inflate before to try access to its resources.")
        }
        stateLayout.setState(state)
    }

    /**
     * Returns false without rebuilding anything when isInflated already accepts this context.
     * Returns true only when both the template and the caller's layout were inflated.
     */
    fun inflate(context: Context, layout: Int): Boolean {

        if (isInflated(context)) {
            return false
        }

        val template = inflateTemplate(context)
        template?.let {
            val widgetContainer = inflateWidget(template, layout)
            widgetContainer?.let {
                // view and widget are assigned only after both inflations succeed, so isInflated
                // reports a complete inflation only.
                view = template
                widget = widgetContainer
                applyTheme()
                setupStateLayout()

                return true
            }
        }

        return false
    }

    private fun inflateTemplate(context: Context): View? {
        val template = View.inflate(context, R.layout.widget_template, null)
        if (template != null) {
            titleText = template.findViewById(R.id.widget_title)
            errorShape = template.findViewById(R.id.error)
            maintenanceShape = template.findViewById(R.id.maintenance)
            stateLayout = template.findViewById(R.id.widget_state_layout)
            headerContainer = template.findViewById(R.id.header_container)
            optionsLabel = template.findViewById(R.id.options_label)
            templateContainer = template.findViewById(R.id.template_container)
        } else {
            MooLog.e(TAG, "Widget Template layout not found.")
        }

        return template
    }

    // Returns the view inflated from the stub's layout, or null if the stub is missing.
    private fun inflateWidget(template: View, layout: Int): View? {
        val widgetContainerStub = template.findViewById<ViewStub>(R.id.widget_container)
        if (widgetContainerStub != null) {
            widgetContainerStub.layoutResource = layout
            // ViewStub.inflate swaps the stub for the given layout and returns that layout's root.
            // A stub can be inflated only once, which is why each inflate call works on a freshly
            // inflated template.
            return widgetContainerStub.inflate()
        } else {
            MooLog.e(TAG, "Widget layout not found.")
        }

        // Only reached when the stub was not found, so this returns null.
        return widgetContainerStub
    }

    /**
     * True only when view and widget are both set, the context equals the one the template was
     * inflated with, and isAvailable accepts it. For example, a recreated Activity supplies a new
     * context, so this returns false and inflate builds a fresh template.
     */
    fun isInflated(context: Context): Boolean {
        return (
                view?.run {
                    if (widget != null) {
                        if (context != view?.context || !isAvailable(view?.context)) {
                            MooLog.d(TAG, "Context is different or not available")
                            return@run false
                        } else {
                            return@run true
                        }
                    } else {
                        return@run false
                    }
                } ?: false
                )
    }

    /**
     * The template's root view, null until [inflate] succeeds.
     */
    fun getView(): View? = view

    fun getStateLayout(): WidgetStateLayout {
        if (!::stateLayout.isInitialized) {
            MooLog.e(TAG, "Widget not inflated properly, inflate before to try access to its resources.")
        }
        return stateLayout
    }

    private fun setupStateLayout() {
        // Lets the state layout show the error or maintenance shape according to the state it is
        // given.
        stateLayout.setErrorView(errorShape, maintenanceShape)
    }

    /**
     * Each style is applied only if the theme defines that key; a missing key leaves the view as
     * the layout declares it.
     */
    private fun applyTheme() {
        theme.getStyle("widget_title")?.also {
            titleText.setStyle(it)
        }

        theme.getStyle("widget_error_state")?.also {
            errorShape.setStyle(it)
        }

        theme.getStyle("widget_maintenance_state")?.also {
            maintenanceShape.setStyle(it)
        }

        theme.getStyle("widget_options")?.also {
            optionsLabel.setStyle(it)
        }
    }

    fun showTitle(show: Boolean = true) {
        if (show) {
            headerContainer.visibility = View.VISIBLE
        } else {
            headerContainer.visibility = View.GONE
        }
    }

    fun enableOptions(callback: () -> Unit, optionsText: String? = null) {
        // Falls back to the resource string stored under "more" when no text is given.
        val text = optionsText ?: MooResources.getMooString("more")

        optionsLabel.apply {
            visibility = View.VISIBLE
            this.text = text
            // Each call replaces the previous click listener with the new callback.
            setOnClickListener { callback() }
        }
    }

    /**
     * Only hides the label; its text and click listener stay set until enableOptions runs again.
     */
    fun disableOptions() {
        optionsLabel.run {
            visibility = View.GONE
        }
    }
}
