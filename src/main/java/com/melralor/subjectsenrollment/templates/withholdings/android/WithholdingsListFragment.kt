/*
 * Shows the withholding list screen. onCreateView inflates the layout, sets up the RecyclerView
 * and header, and reads the item list from the arguments Bundle, and onViewCreated then builds the
 * adapter from that list. This order matters because the adapter is created from mainList, so the
 * list must already be loaded. When there are no items, the app bar is hidden instead of showing
 * an empty list. The view binding lives in a nullable field that is cleared in onDestroy.
 */
package com.melralor.subjectsenrollment.templates.withholdings.android

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.melralor.core.implementations.MooFragment
import com.melralor.subjectsenrollment.R
import com.melralor.subjectsenrollment.databinding.FragmentWithholdingsListBinding
import com.melralor.subjectsenrollment.module.data.WithholdingItem

class WithholdingsListFragment : MooFragment() {
    // This property is only valid between onCreateView and onDestroy.
    private var _binding: FragmentWithholdingsListBinding? = null
    private var mainList: MutableList<WithholdingItem> = mutableListOf()
    private lateinit var mContext: Context
    private lateinit var adapter: WithholdingsListAdapter

    /**
     * Throws if read while _binding is null, so it must only be used within the window noted
     * above.
     */
    private val binding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentWithholdingsListBinding.inflate(inflater, container, false)
        val root: View = binding.root
        mContext = context ?: throw NullPointerException()
        initView(root)

        // The controller always sets an arguments Bundle. If the key is absent, mainList stays
        // empty and onViewCreated hides the app bar.
        if ((arguments ?: throw NullPointerException()).containsKey("withHolding")) {
            mainList = (arguments  ?: throw NullPointerException()).getSerializable("withHolding")
                    as MutableList<WithholdingItem>
        }
        return root
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = WithholdingsListAdapter(viewResources, mainList)
        binding.listRecyclerview.adapter = adapter
        if(mainList.isEmpty()){
            requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
                .setVisibility(View.GONE);
        } else {
            // The adapter receives a copy, so later changes to mainList do not alter the rows.
            // notifyDataSetChanged is needed because loadItems does not notify.
            adapter.loadItems(mainList.toMutableList())
            adapter.notifyDataSetChanged()
        }

    }

    private fun initView(v: View) {
        binding.listRecyclerview.run {
            layoutManager = LinearLayoutManager(this@WithholdingsListFragment.context, RecyclerView.VERTICAL, false)
        }
        binding.listRecyclerview.addItemDecoration(DividerItemDecoration(binding.listRecyclerview.context, DividerItemDecoration.VERTICAL));
        binding.appBarLayout.setExpanded(true)
        binding.listRecyclerview.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx:Int, dy:Int) {
                val topRowVerticalPosition = if (recyclerView == null || recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                // A negative dy means the list is scrolling back toward its top, so the app bar is
                // expanded again.
                if(dy < 0){
                    requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true);
                }

            }
        })
        binding.withHoldingHeader.text = getString("requestHeader")
        binding.withHoldingSubtitle.text = getString("requestHeaderLabel")
        applyTheme()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each style is optional, and a missing style, or one without a background color, leaves that
     * view with its layout default.
     */
    private fun applyTheme() {
        theme.getStyle("requestHeader")?.let{binding.withHoldingHeader.setStyle(it)}
        theme.getStyle("requestLabel")?.let{binding.withHoldingSubtitle.setStyle(it)}
        theme.getStyle("headerBg")?.let{it.backgroundColor?.let{ it1 -> binding.constraintLayout.setBackgroundColor(it1)}}
        theme.getStyle("separator")?.let{it.backgroundColor?.let{ it1 -> binding.withholdingSeperator.setBackgroundColor(it1)}}
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the binding reference, so any later read of binding throws.
        _binding = null
    }
}
