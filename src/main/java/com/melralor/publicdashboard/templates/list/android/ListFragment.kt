/*
 * Shows the public dashboard: a MenuFragment child in the header, then rows built from the shared
 * view model's items, with image items as banners and widget items as other modules' widgets
 * fetched through the Router. onCreate takes the activity-scoped view model, onCreateView builds
 * the views and the menu, and onViewCreated wires the observers and starts the first load. Each
 * delivered list gets a fresh ListAdapter, and widgets get this fragment as host so their removeMe
 * calls come back here.
 */
package com.melralor.publicdashboard.templates.list.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Router
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.publicinterfaces.WidgetToHost
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.publicdashboard.R
import com.melralor.publicdashboard.module.android.PublicDashViewModel
import com.melralor.publicdashboard.module.data.DashItem
import com.melralor.publicdashboard.module.data.Type
import com.melralor.publicdashboard.templates.list.android.menu.MenuFragment

/**
 * The public dashboard: the header menu with the access button, then the banners and widgets of
 * the list, with pull to refresh and the list states.
 */
class ListFragment : MooFragment(), ListAdapter.OnClickItem, MenuFragment.NavigateToModule, WidgetToHost {

    companion object {
        const val TAG = "PublicDashListFragment"
        /** The event the access button opens once the session is started. */
        const val AFTER_LOGIN = "dashboard.show"
    }

    /**
     * A shown row: an [image] banner or another module's [widget].
     */
    data class Item(val type: Type, val widget: MooWidget?, val image: DashItem?)

    private lateinit var viewModel: PublicDashViewModel
    private lateinit var stateLayout: ListStateLayout
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var adapter: ListAdapter
    private lateinit var recyclerView: RecyclerView

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Takes the instance PublicDashActivity already put in the activity's store, which the
        // activity's other fragments share.
        viewModel = ViewModelProviders.of(requireActivity()).get(PublicDashViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.publicdash_list_fragment, container, false)
        refreshLayout = view.findViewById(R.id.publicdash_refresh)
        stateLayout = view.findViewById(R.id.publicdash_state)
        recyclerView = view.findViewById(R.id.publicdash_list)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = ListAdapter(this, this)
        recyclerView.adapter = adapter
        // The menu is added only on first creation, since after recreation the fragment manager
        // restores it and adding it again would stack a second one. commitNow makes it findable a
        // few lines below.
        if (savedInstanceState == null) {
            val menu = MenuFragment().apply { arguments = Bundle().apply { putString("templateId", templateId) } }
            childFragmentManager.beginTransaction().replace(R.id.publicdash_menu, menu).commitNow()
        }
        (childFragmentManager.findFragmentById(R.id.publicdash_menu) as MenuFragment).setNavigateToModuleListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stateLayout.viewResources = viewResources
        stateLayout.swipeRefreshLayout = refreshLayout
        // A pull forces the list from the server and also asks each shown widget that implements
        // HostToWidget to refresh itself; banners and other widgets are skipped.
        refreshLayout.setOnRefreshListener {
            viewModel.getList(true)
            adapter.list.mapNotNull { it.widget as? HostToWidget }.forEach { it.refresh() }
        }
        // A null list is shown as empty, which ends in the EMPTY state.
        viewModel.observeList().observe(viewLifecycleOwner, Observer { showList(it.orEmpty()) })
        viewModel.observeListError().observe(viewLifecycleOwner, Observer {
            stateLayout.setState(ListState.ERROR, exception = it)
        })
        viewModel.observeListRefresh().observe(viewLifecycleOwner, Observer { stateLayout.setState(ListState.REFRESHING) })
        viewModel.observeListRetry().observe(viewLifecycleOwner, Observer { stateLayout.setState(ListState.RETRY) })
        // FETCHING is set before the first load, which omits the true flag that the pull passes.
        stateLayout.setState(ListState.FETCHING)
        viewModel.getList()
    }
    //endregion

    //region List
    private fun showList(items: List<DashItem>) {
        // A new adapter for each load, so view types and widget holders of an earlier list are
        // not reused.
        adapter = ListAdapter(this, this)
        // Banners are always kept; a widget item is dropped when it names no widget or the Router
        // gives none. Example: IMAGE, WIDGET with no name, and WIDGET with a resolvable name give
        // two rows.
        adapter.list = items.mapNotNull { item ->
            when (item.type) {
                Type.IMAGE -> Item(Type.IMAGE, null, item)
                // The host is set before the widget is shown, so its removeMe and other host calls
                // reach this fragment.
                Type.WIDGET -> item.widget?.let { Router.getWidget(MooEvent(it), null) }
                    ?.also { it.setHost(this) }?.let { Item(Type.WIDGET, it, null) }
            }
        }
        recyclerView.adapter = adapter
        // The state is EMPTY also when every item was dropped above, not only when the server list
        // was empty.
        stateLayout.setState(if (adapter.list.isEmpty()) ListState.EMPTY else ListState.NONE)
    }

    /**
     * A banner tap is only logged: no target is named for it.
     */
    override fun onClick(item: Item, position: Int) {
        MooLog.d(TAG, "Banner $position tapped: ${item.image?.imageUrl}")
    }

    override fun removeMe(widget: MooWidget) {
        // The comparison is by identity, so only that widget instance is removed; the rows are
        // then rebound on the same adapter.
        adapter.list = adapter.list.filter { it.widget !== widget }
        adapter.notifyDataSetChanged()
    }
    //endregion

    /**
     * Access: starts the session (the anonymous stand-in here) and opens the dashboard.
     */
    override fun clickOnLogin() {
        // The session is initialized before the event fires, so the module handling AFTER_LOGIN
        // starts with it in place.
        ConfigurationManager.session.initialize()
        Router.triggerEvent(MooEvent(AFTER_LOGIN), null)
    }
}
