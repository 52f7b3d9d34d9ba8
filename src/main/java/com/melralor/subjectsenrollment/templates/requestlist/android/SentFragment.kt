/*
 * Shows the requests filtered as Sent inside a parent RequestListFragment. onCreate reads the
 * title and theme resources from the arguments that newInstance builds. onCreateView inflates the
 * binding and gets the activity-scoped SubjectsEnrollmentViewModel. onViewCreated wires up the
 * adapter, the swipe refresh and the LiveData observers, then starts the initial fetch. List
 * results and the last-update timestamp flow from the view model through this fragment into both
 * the adapter and the parent, and the binding is usable only between onCreateView and
 * onDestroyView.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Router
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.ListState
import com.melralor.subjectsenrollment.databinding.SubjectsenrollmentRequestsentFragmentBinding
import com.melralor.subjectsenrollment.module.android.SubjectsEnrollmentViewModel
import com.melralor.subjectsenrollment.module.data.RequestFilterType
import com.melralor.subjectsenrollment.module.data.RequestItem
import java.sql.Timestamp

class SentFragment : Fragment() {

    /**
     * Evaluated on every access, so it throws ClassCastException if this fragment is hosted by
     * anything other than a RequestListFragment.
     */
    private val requestListFragment get() = parentFragment as RequestListFragment

    private var _binding: SubjectsenrollmentRequestsentFragmentBinding? = null

    private var adapter: SentListAdapter? = null
    private var controller: MooTemplateController? = null
    /**
     * Last timestamp received from the view model, kept so onResume can push it to the parent
     * again.
     */
    private var timeStamp: Timestamp? = null
    private var title: String? = null
    private lateinit var viewModel: SubjectsEnrollmentViewModel
    private var viewResources: MooViewResources? = null

    /**
     * Starts empty and is replaced only by emissions tagged Sent, so emissions for other filters
     * leave it unchanged.
     */
    private var requestItemList: List<RequestItem> = ArrayList()

    /**
     * Throws if used before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString("title", "")
        // A missing argument, or one that is not a MooViewResources, leaves viewResources and
        // controller null, and the !! dereferences in onViewCreated then throw.
        arguments?.getSerializable("viewResources").also {
            viewResources = it as? MooViewResources
            controller = viewResources?.let {
                Router.getTemplateInstance(
                    it.moduleId,
                    it.templateId
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            SubjectsenrollmentRequestsentFragmentBinding.inflate(inflater, container, false)
        val view = binding.root
        // Scoped to the activity, so this fragment shares the view model instance and its LiveData
        // with any other fragment of the same activity that asks for it.
        viewModel = ViewModelProviders.of(activity!!).get(SubjectsEnrollmentViewModel::class.java)
        binding.recyclerView.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        applyTheme()
        return view
    }

    companion object {
        /**
         * Puts the title and resources into the argument bundle so they survive fragment
         * recreation; onCreate reads them back under the same keys.
         */
        fun newInstance(
            title: String,
            resources: MooViewResources
        ): SentFragment {
            val detailFragment = SentFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putSerializable("viewResources", resources)
            detailFragment.arguments = args
            return detailFragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Stays null until the first last-update emission arrives, so nothing is pushed before
        // then.
        timeStamp?.let {
            requestListFragment.setLastUpdate(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = SentListAdapter(viewResources!!, requestItemList, requestListFragment)
        binding.recyclerView.adapter = adapter
        binding.listStateLayout.setViewResources(viewResources!!)
        binding.swipeRefreshLayout.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                binding.listStateLayout.setState(ListState.REFRESHING)
                // Passes true, whereas the initial load at the end of this method passes false.
                viewModel.getRequestList(true, RequestFilterType.Sent)
            }
        })
        // Observers are bound to viewLifecycleOwner, so they stop before onDestroyView clears the
        // binding.
        viewModel.observeRequestList().observe(viewLifecycleOwner, Observer {
            if (it.first == RequestFilterType.Sent) {
                requestItemList = it.second.list
            }
            // Tests the cached list, so an emission for another filter redraws the last stored
            // Sent list; the parent still gets that emission's data below.
            if (requestItemList.isEmpty()) {
                binding.listStateLayout.setEmptyMessage(viewResources!!.getString("emptyList"))
                binding.listStateLayout.showEmptyImage(true)
                binding.listStateLayout.setState(ListState.EMPTY)
            } else {
                // Swaps the adapter's list reference and then redraws every row without diffing.
                adapter?.loadItems(requestItemList)
                adapter?.notifyDataSetChanged()
            }
            requestListFragment.setRequestData(it.second)

        })

        viewModel.observeLastUpdateRequestList().observe(viewLifecycleOwner, Observer {
            this.timeStamp = it
            requestListFragment.setLastUpdate(timeStamp)
        })
        viewModel.observeRequestListError().observe(viewLifecycleOwner, Observer {
            binding.listStateLayout.setState(ListState.ERROR, null, it)
        })
        viewModel.observeRequestListRefreshing().observe(viewLifecycleOwner, Observer {
            binding.listStateLayout.setState(ListState.REFRESHING)
        })
        viewModel.observeRequestListRetry().observe(viewLifecycleOwner, Observer {
            binding.listStateLayout.setState(ListState.RETRY)
        })

        // Set before the request starts, so any state an observer sets during getRequestList
        // replaces FETCHING.
        binding.listStateLayout.setState(ListState.FETCHING)
        viewModel.getRequestList(false, RequestFilterType.Sent)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the binding already exists when the state layout is linked
        // to the swipe container.
        binding.listStateLayout.setSwipeRefreshLayout(binding.swipeRefreshLayout)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding because the fragment can outlive its view, and keeping it would hold
        // on to the destroyed view tree.
        _binding = null
    }
    private fun applyTheme() {
        // apply theme if necessary
    }
}
