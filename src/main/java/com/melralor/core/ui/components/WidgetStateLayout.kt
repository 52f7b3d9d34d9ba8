/*
 * Overlays fetching, empty, retry and error views on a list nested somewhere inside this
 * FrameLayout, and picks which one to show from a requested State and the adapter's item count.
 * setState is the entry point. On its first call it registers a data observer on the
 * RecyclerView's adapter, so later onChanged notifications go through checkState and back into
 * setState. Each overlay binding is inflated and added as a child only on first use, and
 * currentStateView tracks the overlay now showing so the next state can hide it. The error and
 * maintenance views are supplied from outside through setErrorView and are toggled along with the
 * overlays.
 */
package com.melralor.core.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.databinding.WidgetStateEmptyBinding
import com.melralor.core.databinding.WidgetStateErrorBinding
import com.melralor.core.databinding.WidgetStateFetchingBinding
import com.melralor.core.databinding.WidgetStateRetryBinding
import com.melralor.core.datasources.error.DatasourceException
import com.melralor.core.datasources.error.ErrorType
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.theme.MooViewResources

class WidgetStateLayout : FrameLayout {

    @set:JvmName("viewResourcesProp")
    var viewResources: MooViewResources? = null

    /**
     * Resolved once, when the first overlay is attached. A viewResources set after that no longer
     * changes the background style, and with none set a default MooTheme is used.
     */
    private val theme: MooTheme by lazy { viewResources?.theme ?: MooTheme() }

    // A negative value means no explicit image was set; fall back to the resource image.
    @set:JvmName("fetchingImageProp")
    var fetchingImage: Int = -1
        get() {
            // For example, with the field left at -1 the getter returns the image the resources
            // map to the fetch key; after setFetchingImage(5) it returns 5.
            return if (field < 0)
                getImage("fetchImage")
            else field
        }

    @set:JvmName("emptyImageProp")
    var emptyImage: Int = -1
        get() {
            return if (field < 0)
                getImage("emptyImage")
            else field
        }

    @set:JvmName("retryImageProp")
    var retryImage: Int = -1
        get() {
            return if (field < 0)
                getImage("emptyImage")
            else field
        }

    @set:JvmName("maintenanceImageProp")
    var maintenanceImage: Int = -1
        get() {
            return if (field < 0)
                getImage("maintenanceWidgetImage")
            else field
        }

    /**
     * Found on first access by a depth-first walk over the children. It throws MooException if no
     * RecyclerView is nested anywhere, so it must not be read before the layout's children exist.
     */
    val recyclerView: RecyclerView by lazy {
        findRecyclerView()
    }
    var recyclerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    var adapterRegistered: Boolean = false
        set(value) {
            field = value
        }


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setViewResources(resources: MooViewResources) {
        this.viewResources = resources
    }

    private fun getString(key: String): String =
        viewResources?.getString(key) ?: MooResources.getMooString(key)

    private fun getImage(key: String): Int =
        viewResources?.getImage(key) ?: MooResources.getImage(key)


    /**
     * Direct children are checked in order, and a ViewGroup child is searched completely through
     * getChildAt before the next sibling, so the first RecyclerView found in that order wins.
     */
    private fun findRecyclerView(): RecyclerView {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is RecyclerView) {
                return child
            } else if (child is ViewGroup) {
                getChildAt(child)?.let {
                    return it
                }
            }
        }
        throw MooException("Can't find RecyclerView nested.")
    }

    /**
     * Recursive helper that returns null instead of throwing, so the caller can keep scanning
     * siblings.
     */
    fun getChildAt(view: ViewGroup): RecyclerView? {
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            if (child is RecyclerView) {
                return child
            } else if (child is ViewGroup) {
                getChildAt(child)?.let {
                    return it
                }
            }
        }
        return null
    }

    private var currentStateView: View? = null

    private lateinit var error: View

    private lateinit var maintenance: View

    /**
     * Must be called before any setState, since every state path hides or shows these two views
     * and reading an unset lateinit property throws.
     */
    fun setErrorView(errorView: View, maintenanceView: View) {
        error = errorView
        maintenance = maintenanceView
    }

    /**
     * Inflated without a parent and added to this layout on first access only. As a later child it
     * draws over the list.
     */
    private val fetching: WidgetStateFetchingBinding by lazy {
        val binding = WidgetStateFetchingBinding.inflate(
            LayoutInflater.from(context)
        )
        createAndAttach(binding.root)
        binding
    }

    private val retry: WidgetStateRetryBinding by lazy {
        val binding = WidgetStateRetryBinding.inflate(
            LayoutInflater.from(context)
        )
        createAndAttach(binding.root)
        binding
    }

    private val empty: WidgetStateEmptyBinding by lazy {
        val binding = WidgetStateEmptyBinding.inflate(
            LayoutInflater.from(context)
        )
        createAndAttach(binding.root)
        binding
    }

    private val errorStateView: WidgetStateErrorBinding by lazy {
        val binding = WidgetStateErrorBinding.inflate(
            LayoutInflater.from(context)
        )
        createAndAttach(binding.root)
        binding
    }

    /**
     * Throws if the RecyclerView has no adapter attached yet.
     */
    fun getAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return recyclerView.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder>
            ?: throw Exception("RecyclerView must has attached an adapter.")
    }

    /**
     * Every call adds another observer; setState guards with adapterRegistered so that normally
     * this runs once.
     */
    fun registerAdapter() {
        recyclerAdapter = getAdapter()
        // Only onChanged is overridden, so range notifications such as item inserts leave the
        // shown state as it is. The adapter is looked up again on each change rather than taken
        // from the stored recyclerAdapter.
        getAdapter().registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                MooLog.d("WidgetStateLayout", "itemCount: ${getAdapter().itemCount}")
                checkState(getAdapter().itemCount)
            }
        })
        adapterRegistered = true
    }

    /**
     * Maps a count to a state: for example -1 gives FETCHING, 0 gives EMPTY and 3 gives NONE,
     * which hides every overlay.
     */
    fun checkState(itemCount: Int) {
        when {
            itemCount < 0  -> {
                setState(State.FETCHING)
            }
            itemCount == 0 -> {
                setState(State.EMPTY)
            }
            itemCount > 0  -> {
                setState(State.NONE)
            }
        }
    }


    @JvmOverloads
    fun setState(state: State, exception: Exception? = null) {
        // Registration happens here, so the adapter only has to be attached by the first state
        // change, not at construction.
        if (!adapterRegistered) {
            registerAdapter()
        }
        when (state) {
            State.FETCHING   -> {
                showFetchingState()
            }
            State.EMPTY      -> {
                showEmptyState()
            }
            State.RETRY      -> {
                showRetryState()
            }
            State.REFRESHING -> {
                showRefreshingState()
            }
            State.ERROR      -> {
                showErrorState(exception)
            }
            State.NONE       -> {
                hideCurrentState()
            }
            else             -> {}
        }
    }

    /**
     * Applies the theme's background colour, when the style defines one, then adds the view as the
     * topmost child.
     */
    private fun createAndAttach(view: View) {
        theme.getStyle("background")?.let {
            it.backgroundColor?.let { c ->
                view.setBackgroundColor(c)
            }
        }
        addView(view)
    }

    /**
     * Inflated overlays stay attached and are only set GONE, so switching states never inflates
     * them again.
     */
    private fun hideCurrentState() {
        currentStateView?.visibility = GONE
        error.visibility = GONE
        maintenance.visibility = GONE
    }

    /**
     * A null exception is handled like a generic datasource error; a non-null exception that is
     * not a DatasourceException changes nothing.
     */
    private fun showErrorState(exception: Exception?) {
        if (exception == null) {
            if (getAdapter().itemCount <= 0)
                showEmptyState()

            maintenance.visibility = GONE
            error.visibility = VISIBLE
        }
        if (exception is DatasourceException) {
            when (exception.type) {
                // With an empty list the error binding is shown with the maintenance image in
                // place of the empty overlay. With items the list stays visible and only the
                // maintenance view appears.
                ErrorType.MAINTENANCE -> {
                    if (getAdapter().itemCount <= 0) {
                        hideCurrentState()
                        errorStateView.errorImage.setImage(maintenanceImage)
                        val view = errorStateView.root as View
                        view.visibility = VISIBLE
                        currentStateView = view
                    }
                    error.visibility = GONE
                    maintenance.visibility = VISIBLE
                }
                else                  -> {
                    // For example, an error on an empty list shows the empty overlay plus the
                    // error view, while with items only the error view appears.
                    if (getAdapter().itemCount <= 0)
                        showEmptyState()

                    maintenance.visibility = GONE
                    error.visibility = VISIBLE
                }
            }
        }
    }

    private fun showEmptyState() {
        hideCurrentState()
        empty.emptyImage.setImage(emptyImage)
        val view = empty.root as View
        view.visibility = VISIBLE
        currentStateView = view
    }

    /**
     * Overlays are hidden first, so when the adapter already has items this method, like
     * showFetchingState, just clears the current overlay and shows nothing new.
     */
    private fun showRetryState() {
        hideCurrentState()
        if (getAdapter().itemCount <= 0) {
            retry.retryImage.setImage(retryImage)
            val view = retry.root as View
            view.visibility = VISIBLE
            currentStateView = view
        }
    }

    private fun showFetchingState() {
        hideCurrentState()
        if (getAdapter().itemCount <= 0) {
            fetching.fetchingImage.setImage(fetchingImage)
            val view = fetching.root as View
            view.visibility = VISIBLE
            currentStateView = view
        }
    }

    private fun showRefreshingState() {

    }

    /**
     * Any non-negative value overrides the resource lookup, and a negative value restores the
     * fallback; the same holds for the other image setters.
     */
    fun setFetchingImage(image: Int) {
        fetchingImage = image
    }

    fun setMaintenanceImage(image: Int) {
        maintenanceImage = image
    }

    fun setEmptyImage(image: Int) {
        emptyImage = image
    }

    fun setRetryImage(image: Int) {
        retryImage = image
    }
}
