/*
 * Wraps a RecyclerView in a ListStateLayout, with an adapter whose row count the tests set by
 * hand, then drives setState and adapter changes. The helper shown treats a state message as
 * visible only when its parent view is VISIBLE. shownStates lists the four states in a fixed
 * order, so each assertion checks every state view at once.
 */
package com.melralor.core.ui.components

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.R
import com.melralor.core.datasources.error.DatasourceException
import com.melralor.core.datasources.error.ErrorType
import com.melralor.core.implementations.theme.MooResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A list's state layout switching between its fetching, empty, error and retry views.
 */
@RunWith(RobolectricTestRunner::class)
class ListStateLayoutTest {

    /**
     * Rows are blank views; the tests change count and call notifyDataSetChanged to make rows
     * appear or disappear.
     */
    private class Items(var count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun getItemCount() = count
    }

    private val context = RuntimeEnvironment.getApplication()
    private val items = Items(0)
    private val layout = ListStateLayout(context).apply {
        addView(RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = items
        })
    }

    /** The message of the state view whose message has [id], or null when that view is not shown. */
    private fun shown(id: Int): String? =
        layout.findViewById<TextView>(id)?.takeIf { (it.parent as View).visibility == View.VISIBLE }?.text?.toString()

    /**
     * Order is fetching, empty, error, retry; a null entry means that state view is hidden or
     * absent.
     */
    private fun shownStates() = listOf(R.id.fetching_message, R.id.empty_message, R.id.error_message, R.id.retry_message).map { shown(it) }

    @Test
    fun switchesBetweenStateViews() {
        layout.setState(ListState.FETCHING)
        assertEquals(listOf(MooResources.getString("fetchList"), null, null, null), shownStates())

        layout.setState(ListState.EMPTY)
        assertEquals(listOf(null, MooResources.getString("emptyList"), null, null), shownStates())

        // The exception's own message is not what is shown: the expected text is the errorList
        // resource string.
        layout.setState(ListState.ERROR, exception = DatasourceException(ErrorType.NETWORK, null, Exception("down")))
        assertEquals(listOf(null, null, MooResources.getString("errorList"), null), shownStates())

        // RETRY shows the text passed to setState instead of a resource string.
        layout.setState(ListState.RETRY, "again")
        assertEquals(listOf(null, null, null, "again"), shownStates())

        // Rows arrive: every state view goes away.
        items.count = 2
        items.notifyDataSetChanged()
        assertEquals(listOf<String?>(null, null, null, null), shownStates())
    }

    @Test
    fun keepsRowsVisibleWhileFetchingWithData() {
        // The count is raised with no notify call, so the layout is expected to read the adapter
        // count itself when entering FETCHING and keep the rows in view.
        items.count = 3
        layout.setState(ListState.FETCHING)
        assertEquals(listOf<String?>(null, null, null, null), shownStates())
    }

    @Test
    fun refreshingAfterRowsArriveStartsTheSpinner() {
        val swipe = SwipeRefreshLayout(context)
        layout.setSwipeRefreshLayout(swipe)
        // FETCHING first, then rows arrive, so REFRESHING is applied to a list that already has
        // data; that is when the swipe spinner is expected to turn on.
        layout.setState(ListState.FETCHING)
        items.count = 2
        items.notifyDataSetChanged()

        layout.setState(ListState.REFRESHING)
        assertTrue(swipe.isRefreshing)
    }
}
