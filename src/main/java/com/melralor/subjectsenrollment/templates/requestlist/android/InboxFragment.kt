/*
 * Shows the requests of the Send filter as one tab inside a RequestListFragment, using a
 * SubjectsEnrollmentViewModel shared across the activity. onCreate reads the view resources from
 * this fragment's arguments and the refreshList flag from the parent's arguments. onViewCreated
 * builds the adapter and wires swipe-to-refresh. It then subscribes to the list, last-update,
 * error, refreshing and retry streams, sets the FETCHING state and asks for the list. Every list
 * payload and timestamp that arrives is passed on to the parent. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.melralor.subjectsenrollment.templates.requestlist.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Router
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.ListState
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentRequestinboxFragmentBinding
import com.melralor.subjectsenrollment.module.android.SubjectsEnrollmentViewModel
import com.melralor.subjectsenrollment.module.data.RequestData
import com.melralor.subjectsenrollment.module.data.RequestFilterType
import com.melralor.subjectsenrollment.module.data.RequestItem
import java.sql.Timestamp

/**
 * The parent fragment is the RequestListFragment whose pager holds this tab. It receives each list
 * payload, the last-update time, and provides the images used by the adapter.
 */
class InboxFragment : Fragment() {

    /**
     * Casts on every access, so it throws if this fragment is not added by a RequestListFragment's
     * child fragment manager.
     */
    private val requestListFragment get() = parentFragment as RequestListFragment

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!
    /**
     * Set in onCreateView and cleared in onDestroyView, so observers and listeners touching
     * binding must be tied to viewLifecycleOwner.
     */
    private var _binding: SubjectsenrollmentRequestinboxFragmentBinding? = null
    private var title : String? = null
    private var adapter : InboxListAdapter? = null
    private var viewResources: MooViewResources? = null
    private var controller: MooTemplateController? = null
    private lateinit var viewModel: SubjectsEnrollmentViewModel
    private var timeStamp : Timestamp? = null
    /**
     * Copied from the parent in onCreate; when true, the first fetch in onViewCreated forces a
     * refresh instead of allowing a cached answer.
     */
    private var refreshList : Boolean? = false

    // Request List
    private var requestItemList = listOf<RequestItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString("title", "")

        // Read from the parent's arguments, not this fragment's; newInstance never puts this key.
        this.refreshList = requestListFragment.arguments?.getBoolean("refreshList", false)

        viewResources = this.arguments?.getSerializable("viewResources") as? MooViewResources
        // Stays null when no view resources were passed in the arguments.
        controller = viewResources?.let { it1 -> Router.getTemplateInstance(it1.moduleId, it1.templateId) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The view model obtained below comes from the activity, so this tab shares list state
        // with the parent and its other tabs.
        _binding = SubjectsenrollmentRequestinboxFragmentBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // Request List
        this.viewModel = ViewModelProviders.of(activity!!).get(SubjectsEnrollmentViewModel::class.java)

        val recyclerView = binding.recyclerView
        recyclerView.setLayoutManager(LinearLayoutManager(this.context, RecyclerView.VERTICAL, false))

        // Apply Theme
        applyTheme()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts with whatever requestItemList already holds: empty on first creation, or the last
        // Send list if only the view was recreated.
        adapter = InboxListAdapter(
            viewResources!!,
            requestItemList,
            requestListFragment
        )
        binding.recyclerView.adapter = adapter

        binding.listStateLayout.setViewResources(viewResources!!)
        binding.listStateLayout.getSwipeRefreshLayout()

        // A pull-to-refresh shows REFRESHING at once and forces a new Send fetch (first argument
        // true).
        binding.swipeRefreshLayout.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                binding.listStateLayout.setState(ListState.REFRESHING)
                viewModel.getRequestList(true, RequestFilterType.Send)
            }
        })

        // The stream carries a pair of filter and data. For a pair whose filter is not Send, the
        // list stays as it was, but the empty check still runs and the data still goes to the
        // parent.
        viewModel.observeRequestList().observe(viewLifecycleOwner, object : Observer<Pair<RequestFilterType, RequestData>>{
            override fun onChanged(t: Pair<RequestFilterType, RequestData>?) {
                if (t!!.first == RequestFilterType.Send){
                    requestItemList = t.second.list
                }

                // Shows the empty state with the text under "emptyList"; the adapter is only given
                // new rows in the non-empty branch.
                if(requestItemList.isEmpty()){
                    // List State Layouts
                    binding.listStateLayout.setEmptyMessage(viewResources!!.getString("emptyList"))
                    binding.listStateLayout.showEmptyImage(true)
                    binding.listStateLayout.setState(ListState.EMPTY)
                }
                else{
                    // loadItems only swaps the reference, so the full redraw below is what makes
                    // the new rows appear.
                    adapter?.loadItems(requestItemList)
                    adapter?.notifyDataSetChanged()
                }

                requestListFragment.setRequestData(t.second)
            }
        })

        // The timestamp is cached so that onResume can push it to the parent again.
        viewModel.observeLastUpdateRequestList().observe(viewLifecycleOwner, object : Observer<Timestamp>{
            override fun onChanged(t: Timestamp?) {
                timeStamp = t
                requestListFragment.setLastUpdate(timeStamp)
            }
        })

        viewModel.observeRequestListError().observe(viewLifecycleOwner, object : Observer<Exception>{
            override fun onChanged(t: Exception?) {
                binding.listStateLayout.setState(ListState.ERROR, exception = t)
            }
        })

        // The Boolean is ignored: any emission, false included, switches to REFRESHING; the retry
        // observer below does the same with RETRY.
        viewModel.observeRequestListRefreshing().observe(viewLifecycleOwner, object : Observer<Boolean>{
            override fun onChanged(t: Boolean?) {
                binding.listStateLayout.setState(ListState.REFRESHING)
            }
        })

        viewModel.observeRequestListRetry().observe(viewLifecycleOwner, object : Observer<Boolean>{
            override fun onChanged(t: Boolean?) {
                binding.listStateLayout.setState(ListState.RETRY)
            }
        })

        // FETCHING is shown before the first request. Example: a parent flag of true issues
        // getRequestList(true, Send), and false or missing issues getRequestList(false, Send).
        binding.listStateLayout.setState(ListState.FETCHING)
        if(this.refreshList!!){
            viewModel.getRequestList(true, RequestFilterType.Send)
        }
        else{
            viewModel.getRequestList(false, RequestFilterType.Send)
        }

    }

    /**
     * Runs after onViewCreated on first display, so a non-forced Send request is issued here as
     * well as the one above.
     */
    override fun onResume() {
        super.onResume()

        if (timeStamp != null) {
            requestListFragment.setLastUpdate(timeStamp)
        }
        viewModel.getRequestList(false, RequestFilterType.Send)
    }

    /**
     * Runs after onViewCreated while the binding is still valid, and links the swipe layout to the
     * list state layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.listStateLayout.setSwipeRefreshLayout(binding.swipeRefreshLayout)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun applyTheme() {

    }

    /**
     * Only the title and view resources are set here; the refresh flag comes from the parent.
     */
    companion object {
        /**
         * Title and resources travel in the arguments; the parent is the fragment whose
         * childFragmentManager adds this tab.
         */
        fun newInstance(title: String, resources: MooViewResources) =
            InboxFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putSerializable("viewResources", resources)
                }
            }
    }
}
