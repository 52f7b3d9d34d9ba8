/*
 * A FrameLayout that overlays placeholder views for list request states. Each placeholder
 * (fetching, retry, empty, error) is inflated and added as a child on first use. setState
 * dispatches to a show method, which first hides the tracked view, fills text and image from the
 * caller's message or resolved defaults, then tracks the new view. Texts, images and theme come
 * from viewResources when set and from MooResources or a default MooTheme otherwise, so
 * setViewResources should run before the first state is shown. Error states also enqueue a message
 * on StatusManager.
 */
package com.melralor.core.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.databinding.ListStateEmptyBinding
import com.melralor.core.databinding.ListStateErrorBinding
import com.melralor.core.databinding.ListStateFetchingBinding
import com.melralor.core.databinding.ListStateRetryBinding
import com.melralor.core.datasources.error.DatasourceException
import com.melralor.core.datasources.error.ErrorType
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.menu.ui.StatusManager
import com.melralor.core.theme.MooViewResources

class GenericStatesLayout : FrameLayout {
    constructor(context: Context) : this(context, null)
    /**
     * The one-argument constructor delegates here, so init runs for both.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /*** PUBLIC PROPERTIES ***/

    @set:JvmName("swipeRefreshLayoutProp")
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /*** PRIVATE PROPERTIES ***/

    private var currentStateView: View? = null
    /**
     * While null, getString, getImage and theme use their global fallbacks.
     */
    private var viewResources: MooViewResources? = null

    // Lazy views includes:
    private val fetching by lazy {
        val binding = ListStateFetchingBinding.inflate(LayoutInflater.from(context))
        attachView(binding.root)
        binding
    }
    private val retry by lazy {
        val binding = ListStateRetryBinding.inflate(LayoutInflater.from(context))
        attachView(binding.root)
        binding
    }
    private val empty by lazy {
        val binding = ListStateEmptyBinding.inflate(LayoutInflater.from(context))
        attachView(binding.root)
        binding
    }
    private val error by lazy {
        val binding = ListStateErrorBinding.inflate(LayoutInflater.from(context))
        attachView(binding.root)
        binding
    }

    /**
     * The theme is resolved once. If it is read before setViewResources, later resources never
     * change it, and messageStyle inherits the same caching.
     */
    private val theme by lazy {
        viewResources?.theme ?: MooTheme()
    }
    private val messageStyle by lazy {
        // Can be null, so each show method applies the style only when the theme defines it.
        theme.getStyle("request_state_message")
    }

    /*** FIELDS BINDING ***/

    private var fetchingMessage: String = ""
    /**
     * Blank messages and negative images act as "unset", which makes the resolved getters below
     * use their keyed defaults.
     */
    private var emptyMessage: String = ""
    private var searchEmptyMessage: String = ""
    private var errorMessage: String = ""
    private var maintenanceMessage: String = ""
    private var retryMessage: String = ""

    private var fetchingImage: Int = -1
    private var emptyImage: Int = -1
    private var errorImage: Int = -1
    private var maintenanceImage: Int = -1
    private var retryImage: Int = -1

    /**
     * ifBlank treats empty and whitespace-only text alike. For example, "  " resolves to the
     * "fetchList" string.
     */
    private val resolvedFetchingMessage: String
        get() = fetchingMessage.ifBlank { getString("fetchList") }

    private val resolvedEmptyMessage: String
        get() = emptyMessage.ifBlank { getString("emptyList") }

    private val resolvedSearchEmptyMessage: String
        get() = searchEmptyMessage.ifBlank { getString("searchEmptyList") }

    private val resolvedErrorMessage: String
        get() = errorMessage.ifBlank { getString("errorList") }

    private val resolvedMaintenanceMessage: String
        get() = maintenanceMessage.ifBlank { getString("maintenanceList") }

    private val resolvedRetryMessage: String
        get() = retryMessage.ifBlank { getString("retryList") }

    /**
     * Only negative values count as unset, so 0 is returned as-is. For example, -1 resolves to
     * getImage("fetchingimage").
     */
    private val resolvedFetchingImage: Int
        get() = if (fetchingImage < 0) getImage("fetchingimage") else fetchingImage

    private val resolvedEmptyImage: Int
        get() = if (emptyImage < 0) getImage("norecordsimage") else emptyImage

    private val resolvedErrorImage: Int
        get() = if (errorImage < 0) getImage("errorimage") else errorImage

    private val resolvedMaintenanceImage: Int
        get() = if (maintenanceImage < 0) getImage("maintenanceimage") else maintenanceImage

    /**
     * Retry reuses the fetching image key.
     */
    private val resolvedRetryImage: Int
        get() = if (retryImage < 0) getImage("fetchingimage") else retryImage

    /*** LIFECYCLE ***/

    fun init() {}

    /*** VIEW PROPERTIES ***/

    fun setSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout?) {
        this.swipeRefreshLayout = swipeRefreshLayout
    }

    fun setViewResources(resources: MooViewResources) {
        viewResources = resources
    }

    /*** PRIVATE HELPERS ***/

    private fun getString(key: String): String {
        // A null result, whether from missing viewResources or a missing key, falls through to
        // MooResources.
        return viewResources?.getString(key)
            ?: MooResources.getMooString(key)
    }

    private fun getImage(key: String): Int {
        return viewResources?.getImage(key)
            ?: MooResources.getImage(key)
    }

    private fun attachView(view: View) {
        addView(view)
    }

    /*** PUBLIC METHODS ***/

    fun setState(state: State, message: String? = null, hasData: Boolean = false, exception: Exception? = null) {
        // A null message selects the resolved default. With hasData true, the fetching, retry and
        // error placeholders are filled but not made visible or tracked, whereas EMPTY is always
        // shown.
        when (state) {
            State.FETCHING -> showFetchingState(message, hasData)
            State.RETRY -> showRetryState(message, hasData)
            State.REFRESHING -> showRefreshingState()
            State.EMPTY -> showEmptyState(message)
            State.ERROR -> showErrorState(message, hasData, exception)
            // The current placeholder and spinner are left untouched. Maintenance appears through
            // ERROR with a maintenance DatasourceException.
            State.MAINTENANCE -> {
                // No dedicated view for this state
            }
            State.NONE -> hideCurrentState()
        }
    }

    fun setState(state: State, message: String? = null, hasData: Boolean = false) {
        // Forwards with no exception, so an error set this way goes through the no-exception path
        // of showErrorState.
        setState(state, message, hasData, null)
    }

    private fun hideCurrentState() {
        // Each show method except refreshing starts here, so showing any placeholder also stops
        // the swipe spinner.
        swipeRefreshLayout?.isRefreshing = false
        // The tracked view is hidden and no longer tracked.
        currentStateView?.visibility = View.GONE
        currentStateView = null
    }

    private fun showRefreshingState() {
        // Skips the spinner while the fetching placeholder is tracked, so two progress indicators
        // never show. Reading fetching.root inflates that view on first call.
        if (currentStateView != fetching.root) {
            swipeRefreshLayout?.isRefreshing = true
        }
    }

    private fun showFetchingState(message: String?, hasData: Boolean) {
        hideCurrentState()
        // Only null falls back. An empty caller message is shown as empty text.
        fetching.fetchingMessage.text = message ?: resolvedFetchingMessage
        fetching.fetchingImage.setImage(resolvedFetchingImage)
        messageStyle?.let { fetching.fetchingMessage.setStyle(it) }
        // Skipping tracking here means the next hideCurrentState will not hide this view.
        if (!hasData) {
            fetching.root.visibility = View.VISIBLE
            currentStateView = fetching.root
        }
    }

    private fun showRetryState(message: String?, hasData: Boolean) {
        hideCurrentState()
        retry.retryMessage.text = message ?: resolvedRetryMessage
        messageStyle?.let { retry.retryMessage.setStyle(it) }
        retry.retryImage.setImage(resolvedRetryImage)
        if (!hasData) {
            retry.root.visibility = View.VISIBLE
            currentStateView = retry.root
        }
    }

    private fun showEmptyState(message: String?) {
        hideCurrentState()
        empty.emptyMessage.text = message ?: resolvedEmptyMessage
        empty.emptyImage.setImage(resolvedEmptyImage)
        messageStyle?.let { empty.emptyMessage.setStyle(it) }
        // Shown regardless of data, since showEmptyState takes no hasData flag.
        empty.root.visibility = View.VISIBLE
        currentStateView = empty.root
    }

    private fun showErrorState(message: String?, hasData: Boolean, exception: Exception? = null) {
        hideCurrentState()
        messageStyle?.let { error.errorMessage.setStyle(it) }
        if (!hasData) {
            error.root.visibility = View.VISIBLE
            currentStateView = error.root
        }
        // Tags the status message as coming from a list. The module and template ids are null
        // without viewResources.
        val from = StatusManager.From(
            "list",
            viewResources?.moduleId,
            viewResources?.templateId
        )
        // Only a DatasourceException sets the error text and image and enqueues a message. A null
        // or other exception leaves them as previously set.
        when (exception) {
            is DatasourceException -> when (exception.type) {
                ErrorType.MAINTENANCE -> {
                    error.errorImage.setImage(resolvedMaintenanceImage)
                    (message ?: exception.message ?: resolvedMaintenanceMessage).apply {
                        error.errorMessage.text = this
                        StatusManager.enqueueMessage(this, from, theme.getStyle("maintenanceStatus"), StatusManager.Duration.ADAPTABLE)
                    }
                }
                else -> {
                    error.errorImage.setImage(resolvedErrorImage)
                    (message ?: resolvedErrorMessage).apply {
                        error.errorMessage.text = this
                        StatusManager.enqueueMessage(this, from, theme.getStyle("network_disconnected_label"), StatusManager.Duration.SHORT)
                    }
                }
            }
        }
    }

    /*** INNER TYPES ***/

    enum class State {
        NONE,
        FETCHING,
        RETRY,
        /**
         * Only starts the swipe spinner, leaving any visible placeholder in place.
         */
        REFRESHING,
        EMPTY,
        ERROR,
        MAINTENANCE
    }
}
