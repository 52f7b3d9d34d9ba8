/*
 * Shows filter groups as a checkable list in a bottom-sheet dialog and passes the user's choice
 * back to the caller. newInstance packs the filter data, theme and label texts into the arguments,
 * and onCreate reads them back. findViews binds and styles the header, and onViewCreated wires the
 * list adapter and the Clear and Apply actions. The adapter reports selections through
 * filterApply, which stores them in data; Apply then hands the clear flag, tab type, selection and
 * active-filter result to filterFragmentCommunication. onResume sizes the sheet for the current
 * orientation and closes it after a rotation, using the orientation stored by onSaveInstanceState.
 */
package com.melralor.academiccalendar.templates.list.ui.filter

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowManager
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.module.ui.AcademicCalendarViewModel
import com.melralor.academiccalendar.templates.FilterClick
import com.melralor.academiccalendar.templates.FilterDate.DateFilter
import com.melralor.academiccalendar.templates.FilterFragmentCommunication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.toPx

class FilterModalButtonFragment : BottomSheetDialogFragment(), FilterClick {
    /**
     * Filter groups from the arguments; they feed the adapter and are reset in place by Clear.
     */
    private lateinit var filterData: FilterMutableData
    private lateinit var adapter: FilterModalAdapter
    /**
     * Latest selection reported back through filterApply; Apply reads it, so it must have been set
     * before Apply is pressed.
     */
    private lateinit var data: FilterMutableData
    private lateinit var clearText: MooText
    private lateinit var applyText: MooText
    private lateinit var filtersText: MooText
    private lateinit var separator: MooShape
    private lateinit var recyclerView: RecyclerView
    /**
     * Raised by Clear and lowered after Apply hands the result on, or by clearFlag, so Apply knows
     * whether the view-model filters must be cleared too.
     */
    private var iSClear: Boolean = false
    private lateinit var filterTabType: String
    private lateinit var viewModel: AcademicCalendarViewModel
    /**
     * Assigned only in newInstance and not stored in the arguments, hence the isInitialized check
     * before each use.
     */
    internal lateinit var filterFragmentCommunication: FilterFragmentCommunication
    private lateinit var theme: MooTheme
    private lateinit var clearString: String
    private lateinit var filterString: String
    private lateinit var applyString: String
    private lateinit var cardView: CardView
    private var checkIcon: Int = 0
    private var currentOrientation: Int = 0
    /**
     * -1 means no orientation was saved; otherwise it holds the orientation recorded in the last
     * onSaveInstanceState.
     */
    private var oldOrientation = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation this restores the orientation the sheet had when its state was saved, so
        // onResume can detect a rotation.
        if (savedInstanceState != null && savedInstanceState.containsKey("oldOrientation")) {
            oldOrientation = savedInstanceState.get("oldOrientation") as Int
        }
        // Each key is read only when present; a lateinit field whose key is missing stays unset
        // and fails on first access.
        arguments?.let {
            if (it.containsKey("filterMutableData")) {
                filterData = it.get("filterMutableData") as FilterMutableData
            }
            if (it.containsKey("filterTabType")) {
                filterTabType = it.get("filterTabType") as String
            }
            if (it.containsKey("theme")) {
                theme = it.get("theme") as MooTheme
            }
            if (it.containsKey("clearText")) {
                clearString = it.get("clearText") as String
            }
            if (it.containsKey("filterText")) {
                filterString = it.get("filterText") as String
            }
            if (it.containsKey("applyString")) {
                applyString = it.get("applyString") as String
            }
            if (it.containsKey("checkIcon")) {
                checkIcon = it.get("checkIcon") as Int
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.bottom_modal_filter_fragment, container, false)
        findViews(v)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // The adapter gets this fragment as its FilterClick, so selection changes come back
        // through filterApply and clearFlag.
        adapter = FilterModalAdapter(
            context!!,
            filterData.filterList,
            this,
            theme,
            checkIcon
        )
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
        clearText.setOnClickListener {
            // This resets the items in place and shows the result; only the UI changes here, and
            // the view model is cleared later on Apply.
            adapter.loadItems(
                loadInitialStateData(filterData.filterList)
            )
            adapter.notifyDataSetChanged()
            iSClear = true
        }
        applyText.setOnClickListener {
            // A Clear that is never followed by Apply leaves the view model unchanged.
            if (iSClear && ::viewModel.isInitialized) {
                // here we just cleared from UI but not yet from view model, clear from viewModel and notify
                viewModel.clearFilterData(filterTabType)
                adapter.notifyDataSetChanged()
            }
            if (::filterFragmentCommunication.isInitialized) {
                // The last argument tells the receiver whether any filter is still active after
                // this selection.
                filterFragmentCommunication.filterAction(
                    iSClear, filterTabType, data, this, getFilterApply(data)
                )
                iSClear = false
            }
        }
    }

    /**
     * Every selected item is checked. A selected category counts as an active
     * filter; a selected date filter counts unless it is ANYTIME. With no active filter the result
     * is false.
     */
    private fun getFilterApply(data: FilterMutableData): Boolean {
        // Example: a date group with only ANYTIME selected and no selected category gives false;
        // selecting any category gives true.
        for (filterData in data.filterList) {
            for (item in filterData.filters) {
                if (item.isSelected && (item.isCategory || item.id != DateFilter.ANYTIME.name)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Reached through FilterClick; it drops a pending Clear so the next Apply does not clear the
     * view model.
     */
    override fun clearFlag() {
        iSClear = false
    }

    companion object {
        fun newInstance(
            filterList: FilterMutableData?,
            filterTabType: String,
            viewModel: AcademicCalendarViewModel,
            filterFragmentCommunication: FilterFragmentCommunication?,
            context: MooFragment?,
            clearText: String,
            filterText: String,
            applyString: String,
            checkIcon: Int
        ): FilterModalButtonFragment {
            val fragment = FilterModalButtonFragment()
            if (fragment.arguments != null) {
                fragment.arguments!!.putSerializable("filterMutableData", filterList)
            }
            if (fragment.arguments != null) {
                fragment.arguments!!.putString("filterTabType", filterTabType)
            }

            // This branch stores every key that onCreate reads. The theme comes from the calling
            // MooFragment and is null when that fragment is null.
            if (fragment.arguments == null) {
                val bundle = Bundle()
                bundle.putSerializable("filterMutableData", filterList)
                bundle.putSerializable("filterTabType", filterTabType)
                bundle.putSerializable("theme", context?.theme)
                bundle.putSerializable("clearText", clearText)
                bundle.putSerializable("filterText", filterText)
                bundle.putSerializable("applyString", applyString)
                bundle.putSerializable("checkIcon", checkIcon)
                fragment.arguments = bundle
            }

            if (filterFragmentCommunication != null) {
                fragment.filterFragmentCommunication =
                    filterFragmentCommunication
            }
            // The view model is kept only in this field, so Apply checks that it is initialized
            // before using it.
            fragment.viewModel = viewModel
            return fragment
        }
    }


    private fun findViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        clearText = view.findViewById(R.id.clear_text)
        filtersText = view.findViewById(R.id.filters_text)
        applyText = view.findViewById(R.id.apply_text)
        separator = view.findViewById(R.id.separator)
        cardView = view.findViewById(R.id.cardView)

        // applyTheme reads theme, so the arguments must include it before the views are created.
        applyTheme()
        clearText.text = clearString
        applyText.text = applyString
        filtersText.text = filterString
    }

    /**
     * Apply sends this object, not filterData, to the receiver.
     */
    override fun filterApply(data: FilterMutableData) {
        this.data = data
    }

    /**
     * Example: a group holding ANYTIME, another date option and a category ends with only ANYTIME
     * selected. The same item objects are reused, so the original list changes as well.
     */
    private fun loadInitialStateData(data: List<FilterData>): List<FilterData> {
        val finalData: MutableList<FilterData> = ArrayList()
        data.forEach { it ->
            val items: MutableList<FilterItem> = ArrayList()
            it.filters.forEach { filterItem ->
                if (!filterItem.isCategory) {
                    filterItem.isSelected = filterItem.id == DateFilter.ANYTIME.name
                } else {
                    filterItem.isSelected = false
                }
                items.add(filterItem)
            }
            finalData.add(FilterData(it.title, items))
        }
        return finalData
    }

    fun applyTheme() {
        // Each style is applied only when the theme defines it; a missing key leaves that view's
        // default look.
        theme.getStyle("academiccalendar_list_filterClearBtn")?.let {
            clearText.setStyle(it)
        }
        theme.getStyle("academiccalendar_list_filterHeaderTitle")?.let {
            filtersText.setStyle(it)
        }
        theme.getStyle("academiccalendar_list_filterApplyBtn")?.let {
            applyText.setStyle(it)
        }
        theme.getStyle("academiccalendar_list_filterHeaderSeparator")?.let {
            separator.setStyle(it)
        }
        theme.getStyle("academiccalendar_list_filterSelectionBgView")?.let {
            // A style without a background colour sets the colour value 0.
            cardView.setCardBackgroundColor(it.backgroundColor ?: 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Older platform versions use the single-argument getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.setBackgroundDrawable(
                resources.getDrawable(
                    android.R.drawable.screen_background_dark_transparent,
                    null
                )
            )
        } else {
            dialog?.window?.setBackgroundDrawable(
                resources.getDrawable(android.R.drawable.screen_background_dark_transparent)
            )
        }
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Despite its name, this holds the screen width in pixels; both orientation branches size
        // the sheet from it.
        val height = displayMetrics.widthPixels
        val behavior = BottomSheetBehavior.from(view?.parent as View)
        // The negative bottom margin lets the card extend below the sheet's lower edge, and the
        // padding set later uses the same amount.
        val bottomMargin: Int = -18.toPx()
        val params = cardView.layoutParams as MarginLayoutParams
        // Landscape example: with a width of 2000 px the card is 1000 wide, has a 1000 left margin
        // and is pinned to the end side.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cardView.layoutParams.width = height / 2
            behavior.peekHeight = displayMetrics.heightPixels
            cardView.foregroundGravity = Gravity.END
            dialog?.window?.setGravity(Gravity.END)
            params.setMargins(height/2, 0, 0, bottomMargin)
            activity?.window?.apply { clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) }
            currentOrientation = Configuration.ORIENTATION_LANDSCAPE
        } else {
            params.setMargins(0, 0, 0, bottomMargin)
            // Portrait example: with a width of 1080 px the peek height is 1080 + 360 = 1440.
            behavior.peekHeight = height + height/3
            currentOrientation = Configuration.ORIENTATION_PORTRAIT
        }
        cardView.setPadding(0,0,0,18.toPx())
        cardView.requestLayout()

        // The sheet is dismissed only when a saved orientation exists and differs from the current
        // one, so after a rotation it closes instead of staying open.
        if(oldOrientation != -1 && currentOrientation != oldOrientation) {
            dialog?.dismiss()
            oldOrientation = currentOrientation
        }
    }

    /**
     * Clearing the background of the sheet's parent container lets the card's own colour and shape
     * show.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view!!.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the orientation under the key that onCreate reads back.
        outState.putInt("oldOrientation", currentOrientation)
        super.onSaveInstanceState(outState)
    }
}
