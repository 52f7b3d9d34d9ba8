/*
 * Wraps a list in a frame that lays fetching, retry, empty and error panels over a nested
 * RecyclerView, and picks one from the adapter's item count or from an explicit setState call.
 * Each panel is a view binding inflated lazily on first use and added as a child, then shown or
 * hidden through its visibility, with currentStateView tracking the one that is up.
 * registerAdapter hooks an observer onto the adapter so that each full data change re-runs
 * checkState. setState registers it first when needed, so an adapter must already be attached to
 * the RecyclerView. Texts and images come from the explicit fields, else from viewResources, else
 * from MooResources, and the retry and error paths also post a message through StatusManager.
 */
package com.melralor.core.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.databinding.ListStateEmptyBinding
import com.melralor.core.databinding.ListStateErrorBinding
import com.melralor.core.databinding.ListStateFetchingBinding
import com.melralor.core.databinding.ListStateRetryBinding
import com.melralor.core.datasources.error.DatasourceException
import com.melralor.core.datasources.error.ErrorType
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.menu.ui.StatusManager
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.searchview.SearchView

class ListStateLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

	/**
	 * The panel shown last. hideCurrentState hides only this one, so a panel made visible without
	 * updating it stays on screen.
	 */
	private var currentStateView: View? = null
	/**
	 * Resolved once, on first access, by a depth-first search of the children. It throws if read
	 * before a RecyclerView has been added, and later hierarchy changes are not seen.
	 */
	val recyclerView: RecyclerView by lazy { findRecyclerView() }
	@get:JvmName("swipeRefreshLayoutProp")
	@set:JvmName("swipeRefreshLayoutProp")
	var swipeRefreshLayout: SwipeRefreshLayout? = null
	var recyclerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
	var adapterDataObserver: RecyclerView.AdapterDataObserver? = null
	/**
	 * Keeps a second observer from being added. setState checks it, so the first state change
	 * wires up the adapter.
	 */
	var adapterRegistered: Boolean = false
	@set:JvmName("searchViewLayoutProp")
	var searchViewLayout: SearchView? = null
	/**
	 * Inflating also attaches the panel, so the first read of any of these four bindings adds a
	 * child to this layout.
	 */
	private val fetching: ListStateFetchingBinding by lazy {
		ListStateFetchingBinding.inflate(LayoutInflater.from(context)).also { attach(it.root) }
	}
	private val retry: ListStateRetryBinding by lazy {
		ListStateRetryBinding.inflate(LayoutInflater.from(context)).also { attach(it.root) }
	}

	private val empty: ListStateEmptyBinding by lazy {
		ListStateEmptyBinding.inflate(LayoutInflater.from(context)).also { attach(it.root) }
	}
	private val error: ListStateErrorBinding by lazy {
		ListStateErrorBinding.inflate(LayoutInflater.from(context)).also { attach(it.root) }
	}

	/**
	 * Falls back to a default MooTheme when no viewResources are set. Being lazy, it keeps
	 * whatever was available at first use, so setViewResources should come before any panel is
	 * shown.
	 */
	private val theme: MooTheme by lazy { viewResources?.getTheme() ?: MooTheme() }
	private val messageStyle: MooStyle? by lazy { theme.getStyle("request_state_message") }

	@set:JvmName("viewResourcesProp")
	var viewResources: MooViewResources? = null

	/**
	 * A blank value means the resource default is used (see getFetchingMessage).
	 */
	@get:JvmName("fetchingMessageProp")
	@set:JvmName("fetchingMessageProp")
	var fetchingMessage = ""
	@get:JvmName("emptyMessageProp")
	@set:JvmName("emptyMessageProp")
	var emptyMessage = ""
	private var searchEmptyMessage = ""
	@get:JvmName("errorMessageProp")
	@set:JvmName("errorMessageProp")
	var errorMessage = ""
	private var maintenanceMessage = ""
	@get:JvmName("retryMessageProp")
	@set:JvmName("retryMessageProp")
	var retryMessage = ""

	/**
	 * -1 marks the image as unset. Any negative value makes the getter fall back to the resource
	 * image.
	 */
	private var fetchingImage = -1
	private var emptyImage = -1
	private var errorImage = -1
	private var maintenanceImage = -1
	private var retryImage = -1

	init {
		init()
	}

	/**
	 * Throws when no adapter is attached, and every show path that checks the item count goes
	 * through here.
	 */
	fun getAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
		return recyclerView.adapter ?: throw Exception("RecyclerView must has attached an adapter.")
	}

	private fun getFetchingMessage(): String {
		// Because of ifBlank, whitespace-only text also falls back to the fetchList key.
		return fetchingMessage.ifBlank { getString("fetchList") }
	}

	private fun getEmptyMessage(): String {
		return emptyMessage.ifBlank { getString("emptyList") }
	}

	private fun getSearchEmptyMessage(): String {
		return searchEmptyMessage.ifBlank { getString("searchEmptyList") }
	}

	private fun getErrorMessage(): String {
		return errorMessage.ifBlank { getString("errorList") }
	}

	private fun getMaintenanceMessage(): String {
		return maintenanceMessage.ifBlank { getString("maintenanceList") }
	}

	private fun getRetryMessage(): String {
		return retryMessage.ifBlank { getString("retryList") }
	}

	private fun getFetchingImage(): Int {
		return fetchingImage.takeIf { it >= 0 } ?: getImage("fetchingimage")
	}

	private fun getEmptyImage(): Int {
		return emptyImage.takeIf { it >= 0 } ?: getImage("norecordsimage")
	}

	private fun getErrorImage(): Int {
		return errorImage.takeIf { it >= 0 } ?: getImage("errorimage")
	}

	private fun getMaintenanceImage(): Int {
		return maintenanceImage.takeIf { it >= 0 } ?: getImage("maintenanceimage")
	}

	private fun getRetryImage(): Int {
		// Retry reuses the fetching image key as its default.
		return retryImage.takeIf { it >= 0 } ?: getImage("fetchingimage")
	}

	private fun getString(key: String): String {
		// viewResources wins when it returns a value. A null from it, or no viewResources at all,
		// falls through to MooResources.
		return viewResources?.getString(key) ?: MooResources.getMooString(key)
	}

	private fun getImage(key: String): Int {
		return viewResources?.getImage(key) ?: MooResources.getImage(key)
	}

	/**
	 * Checks direct children in order and returns the first RecyclerView, or descends into each
	 * ViewGroup. A RecyclerView nested in an earlier branch therefore wins over a later direct
	 * child.
	 */
	private fun findRecyclerView(): RecyclerView {

		for (index in 0 until childCount) {
			when (val child = getChildAt(index)) {
				is RecyclerView -> return child
				is ViewGroup -> getChildAt(child)?.let { return it }
			}
		}
		throw MooException("Can't find RecyclerView nested.")
	}

	// Searches the given view group recursively for the first RecyclerView.
	fun getChildAt(view: ViewGroup): RecyclerView? {

		for (index in 0 until (view.childCount)) {
			when (val child = view.getChildAt(index)) {
				is RecyclerView -> return child
				is ViewGroup -> getChildAt(child)?.let { return it }
			}
		}
		return null
	}

	private fun findSwipeRefreshLayout(): SwipeRefreshLayout {
		TODO("not implemented")
	}

	/**
	 * Replaces any earlier observer so that only one is live, and keeps the adapter present now.
	 * If the RecyclerView later gets a new adapter, this must be called again.
	 */
	fun registerAdapter() {
		if (adapterRegistered) unregisterAdapter()
		recyclerAdapter = getAdapter()
		adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
			// Only onChanged is overridden, so range notifications such as item inserts do not
			// re-check the state; notifyDataSetChanged does.
			override fun onChanged() {
				super.onChanged()
				MooLog.d(TAG, "itemCount: ${getAdapter().itemCount}")
				// Reads the RecyclerView's current adapter through getAdapter(), not the stored
				// recyclerAdapter.
				checkState(getAdapter().itemCount)
			}
		}
		adapterDataObserver?.let { recyclerAdapter?.registerAdapterDataObserver(it) }
		adapterRegistered = true
	}

	fun unregisterAdapter() {
		adapterDataObserver?.let { recyclerAdapter?.unregisterAdapterDataObserver(it) }
		adapterRegistered = false
	}

	/**
	 * A negative count means fetching, zero means empty and a positive count hides all panels. For
	 * example, checkState(3) calls setState(NONE). The refresh spinner stops in every case.
	 */
	fun checkState(itemCount: Int) {
		if (itemCount < 0) setState(ListState.FETCHING)
		else if (itemCount == 0) setState(ListState.EMPTY)
		else if (itemCount > 0) setState(ListState.NONE)
		swipeRefreshLayout?.isRefreshing = false
	}

	/**
	 * Gives the panel the theme's background colour when one is set, so it covers the list. Added
	 * last, it draws above earlier children.
	 */
	private fun attach(view: View) {
		view.apply {
			theme.getStyle("background")?.backgroundColor?.let { setBackgroundColor(it) }
		}.also(::addView)
	}

	fun setState(
		state: ListState,
		message: String? = null,
		exception: Exception? = null
	) {
		// Wires up the data observer lazily, so later adapter changes switch states without
		// further calls.
		if (!adapterRegistered) registerAdapter()
		when (state) {
			ListState.FETCHING -> showFetchingState(message)
			ListState.RETRY -> showRetryState(message)
			ListState.REFRESHING -> showRefreshingState()
			ListState.EMPTY -> showEmptyState(message)
			ListState.ERROR -> showErrorState(message, exception)
			ListState.NONE -> hideCurrentState()
		}
	}

	fun setState(
		state: ListState,
		message: String? = null
	) {
		setState(state, message, null)
	}

	private fun showState(stateView: View) {
		hideCurrentState()

		stateView.visibility = VISIBLE
		currentStateView = stateView
	}

	private fun hideCurrentState() {
		// Also stops the swipe spinner, so every state switch ends a pull-to-refresh.
		swipeRefreshLayout?.isRefreshing = false
		currentStateView?.visibility = GONE
	}

	private fun showRetryState(message: String?) {
		hideCurrentState()

		retry.retryMessage.let { messageView ->
			messageView.setText(message ?: getRetryMessage())
			messageStyle?.also(retry.retryMessage::setStyle)
		}
		retry.retryImage.let { imageView ->
			imageView.setImage(getRetryImage())
		}
		// The panel becomes visible only over an empty list. When items are present, the list
		// stays in view and only the status message below tells the user.
		if (getAdapter().itemCount <= 0) {
			retry.root.let { stateView ->
				stateView.visibility = VISIBLE
				currentStateView = stateView
			}
		}

		// Posted even when the panel stays hidden, and always with the default retry text rather
		// than the message argument.
		StatusManager.enqueueMessage(
				getRetryMessage(),
				"list",
				theme.getStyle("network_disconnected_label"),
				StatusManager.Duration.STICKY
			)
	}

	private fun showFetchingState(message: String?) {
		hideCurrentState()

		fetching.fetchingMessage.also { messageView ->
			messageView.setText(message ?: getFetchingMessage())
		}
		fetching.fetchingImage.also { imageView ->
			imageView.setImage(getFetchingImage())
		}
		messageStyle?.also(fetching.fetchingMessage::setStyle)

		if (getAdapter().itemCount <= 0) {
			fetching.root.let { stateView ->
				stateView.visibility = VISIBLE
				currentStateView = stateView
			}
		}
	}

	private fun showEmptyState(message: String?) {
		// A null search view or a blank query counts as no search. Otherwise the empty result is
		// shown as a search miss with its own text.
		if (searchViewLayout?.getSearchString().isNullOrBlank()) {
			hideCurrentState()

			empty.emptyMessage.also { messageView ->
				messageView.setText(message ?: getEmptyMessage())
			}
			empty.emptyImage.also { imageView ->
				imageView.setImage(getEmptyImage())
			}
			setDefaultEmptyMooTextStyle()

			empty.root.let { stateView ->
				stateView.visibility = VISIBLE
				currentStateView = stateView
			}
		} else {
			showSearchEmptyState(null)
		}
	}

	private fun showSearchEmptyState(message: String?) {
		hideCurrentState()

		empty.emptyMessage.also { messageView ->
			messageView.setText(message ?: getSearchEmptyMessage())
		}
		empty.emptyImage.also { imageView ->
			imageView.setImage(getEmptyImage())
		}
		setDefaultEmptyMooTextStyle()

		empty.root.let { stateView ->
			stateView.visibility = VISIBLE
			currentStateView = stateView
		}
	}

	private fun showErrorState(
		message: String?,
		exception: Exception? = null
	) {
		hideCurrentState()

		messageStyle?.also(error.errorMessage::setStyle)

		// As with retry, the error panel appears only when the list has no items.
		if (getAdapter().itemCount <= 0) {
			error.root.let { stateView ->
				stateView.visibility = VISIBLE
				currentStateView = stateView
			}
		}

		// Tags the status message with the "list" source and, when available, the module and
		// template ids from viewResources.
		val from = StatusManager.From(
			"list",
			viewResources?.getModuleId(),
			viewResources?.getTemplateId()
		)

		when (exception) {

			is DatasourceException -> when (exception.type) {

				ErrorType.MAINTENANCE -> {
					error.errorImage.setImage(getMaintenanceImage())
					(message ?: exception.message ?: getMaintenanceMessage()).also {
						error.errorMessage.setText(it)
						StatusManager.enqueueMessage(
							it,
							from,
							theme.getStyle("maintenanceStatus"),
							StatusManager.Duration.ADAPTABLE
						)
					}
				}

				else -> {
					error.errorImage.setImage(getErrorImage())
					(message ?: getErrorMessage()).also {
						error.errorMessage.setText(it)
						StatusManager.enqueueMessage(
							it,
							from,
							theme.getStyle("network_disconnected_label"),
							StatusManager.Duration.SHORT
						)
					}
				}
			}
		}
	}

	private fun showRefreshingState() {
		// Starts the spinner unless the fetching panel is current and visible, so pull-to-refresh
		// and the full-screen loader don't both show.
		if (currentStateView != fetching.root || fetching.root.visibility != VISIBLE) swipeRefreshLayout?.isRefreshing = true
	}

	fun showEmptyImage(show: Boolean = true) {
		if (show) {
			empty.emptyImage.visibility = VISIBLE
		} else {
			empty.emptyImage.visibility = GONE
		}
	}

	fun showFetchingImage(show: Boolean = true) {
		if (show) {
			fetching.fetchingImage.visibility = VISIBLE
		} else {
			fetching.fetchingImage.visibility = GONE
		}
	}

	fun showErrorImage(show: Boolean = true) {
		if (show) {
			error.errorImage.visibility = VISIBLE
		} else {
			error.errorImage.visibility = GONE
		}
	}

	/**
	 * Uses the same image view as the error panel, so this also changes what showErrorImage
	 * toggles.
	 */
	fun showMaintenanceImage(show: Boolean = true) {
		if (show) {
			error.errorImage.visibility = VISIBLE
		} else {
			error.errorImage.visibility = GONE
		}
	}

	fun showRetryImage(show: Boolean = true) {
		if (show) {
			retry.retryImage.visibility = VISIBLE
		} else {
			retry.retryImage.visibility = GONE
		}
	}

	/**
	 * Set directly on the view. The next empty state overwrites it with getEmptyImage().
	 */
	fun setEmptyMessageImage(image: Int) {
		empty.emptyImage.setImage(image)
	}

	fun setFetchingMessage(message: String) {
		// Takes effect on the next fetching state, not on a panel already shown.
		fetchingMessage = message
	}

	fun setEmptyMessage(message: String) {
		emptyMessage = message
	}

	fun setErrorMessage(message: String) {
		errorMessage = message
	}

	fun setMaintenanceMessage(message: String) {
		maintenanceMessage = message
	}

	fun setRetryMessage(message: String) {
		retryMessage = message
	}

	/** The text view of the empty state. */
	@get:JvmName("emptyMooTextProp")
	val emptyMooText: MooText
		get() = empty.emptyMessage

	/**
	 * Same view as emptyMooText. Reading either one inflates and attaches the empty panel.
	 */
	fun getEmptyMooText(): MooText {
		return empty.emptyMessage
	}

	/**
	 * Reapplies the shared message style. Both empty paths call it after setting their text.
	 */
	fun setDefaultEmptyMooTextStyle() {
		messageStyle?.also(empty.emptyMessage::setStyle)
	}

	fun setSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout?) {
		this.swipeRefreshLayout = swipeRefreshLayout
	}

	fun getSwipeRefreshLayout(): SwipeRefreshLayout? = swipeRefreshLayout

	fun setSearchViewLayout(searchView: SearchView?) {
		searchViewLayout = searchView
	}

	/**
	 * Set this before the first panel is shown, since the lazy theme and style keep their first
	 * value.
	 */
	fun setViewResources(viewResources: MooViewResources) {
		this.viewResources = viewResources
	}

	/**
	 * Runs from the init block, after the properties above are initialised and before any panel is
	 * inflated.
	 */
	fun init(){}

	companion object {
		private const val TAG = "ListStateLayout"
	}
}
