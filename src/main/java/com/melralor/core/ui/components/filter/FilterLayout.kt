/*
 * A FrameLayout that shows filter groups in a RecyclerView, with clear and apply actions and
 * styles taken from MooTheme. setUpFilterView must run before anything else, because it creates
 * the theme, the adapter and the click handlers. The adapter reports the current selection through
 * filterApply, which stores it for the apply button. The clear button resets the adapter's items
 * and sets a flag that is passed along on the next apply.
 */
package com.melralor.core.ui.components.filter

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.melralor.core.databinding.FilterLayoutViewBinding
import com.melralor.core.implementations.theme.MooTheme

import kotlin.math.roundToInt

class FilterLayout : FrameLayout,FilterClick {

    /**
     * Inflated on first access, and the root is added as this layout's child at that moment.
     */
    private val view: FilterLayoutViewBinding by lazy {
        val view = FilterLayoutViewBinding.inflate(LayoutInflater.from(context))
        attachView(view.root)
        view
    }

    private lateinit var adapter: FilterAdapter
    private lateinit var filterData: FilterMutableData
    /**
     * Set only by filterApply, so the apply button needs at least one adapter callback first;
     * otherwise this lateinit property throws.
     */
    private lateinit var data: FilterMutableData
    private lateinit var theme: MooTheme
    /**
     * Once clear sets this to true, it stays true for every later apply.
     */
    private var iSClear = false


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun init() {}

    private fun attachView(view: View) {
        addView(view)
    }

    fun setUpFilterView(
        filterMutableData: FilterMutableData,
        moduleId: String,
        templateId: String,
        clearText: String,
        filterText: String,
        applyString: String,
        checkIcon: Int,
        filterViewCommunication: FilterViewCommunication
    ) {

        // In portrait, taps on the container go to the listener. In landscape, the outside view
        // gets the listener instead, and that view may be absent from the binding.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

            setUpLayoutSize()
            view.filterContainer.isClickable = true
            view.filterContainer.setOnClickListener(FilterContainerClickListener(filterViewCommunication))

        } else {

            val filterOutsideView = view.filterOutsideView


            filterOutsideView?.setOnClickListener(FilterOutsideClickListener(filterViewCommunication))
        }

        this.filterData = filterMutableData
        // Must come before the adapter and applyTheme, since both read theme.
        setUp(templateId,moduleId)
        view.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = FilterAdapter(context, filterMutableData.getFilterList(),theme,checkIcon,this)
        view.recyclerView.adapter = adapter
        applyTheme()
        view.recyclerView.adapter = adapter
        view.clearText.text = clearText
        view.filtersText.text = filterText
        view.applyText.text = applyString

        view.clearText.setOnClickListener(
            object : View.OnClickListener {

                override fun onClick(v: View) {
                    // Rebuilds the list from the same item objects held by filterData, which are
                    // changed in place.
                    adapter.loadItems(loadInitialStateData(filterData.getFilterList()))
                    adapter.notifyDataSetChanged()
                    iSClear = true
                }
            }
        )

        view.applyText.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    val apply = getFilterApply(data)
                    data.setFilterApplied(apply)
                    filterViewCommunication.filterAction(iSClear,data)
                }
            }
        )



    }

    private fun setUpLayoutSize() {

        val metrics = DisplayMetrics()
        // The context must be an Activity, or this cast throws.
        val wm: WindowManager = (context as Activity).windowManager
        wm.defaultDisplay.getMetrics(metrics)

        // For example, a heightPixels of 2000 gives a card height of 1400.
        view.cardView?.layoutParams?.height =   (metrics.heightPixels * 0.7).roundToInt()

        view.cardView?.requestLayout()
    }

    private fun setUp(templateId: String, moduleId: String) {
        theme = MooTheme(moduleId,templateId)
    }

    fun applyTheme() {

        theme.getStyle("filterClearBtn")?.let {
            view.clearText.setStyle(it)
        }

        theme.getStyle("filterHeaderTitle")?.let {
            view.filtersText.setStyle(it)
        }

        theme.getStyle("filterApplyBtn")?.let {
            view.applyText.setStyle(it)
        }

        theme.getStyle("filterHeaderSeperator")?.let {
            view.separator.setStyle(it)
        }

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

            theme.getStyle("filterSelectionBgView")?.let { style ->

                view.cardView?.let {
                    // If the style has no background color, 0 is used, which is a transparent
                    // color.
                    it.setCardBackgroundColor(style.backgroundColor?.toInt() ?: 0)
                }
            }
        } else {

            theme.getStyle("filterSelectionBgView")?.let { style ->

                view.container?.let {
                    it.setBackgroundColor(style.backgroundColor?.toInt() ?: 0)
                }
            }
        }
    }

    override fun filterApply(data: FilterMutableData) {
        this.data = data
    }

    override fun clearFlag() {

    }

    /**
     * Returns on the first selected item, in list order. A category item gives true. Any other
     * item gives true unless its id equals the ANYTIME name; the expression reads as (id == name)
     * == false. So if an ANYTIME date item is found first, the result is false even when a later
     * category is selected. With no selection at all, the result is false.
     */
    fun getFilterApply(data: FilterMutableData):Boolean{

        data.getFilterList().forEach {

            it.getFilters().forEach {

                if(it.isSelected){

                    return if(it.isCategory()==true){
                        true
                    }else{
                        it.id == FilterDate.DateFilter.ANYTIME.name.toString() == false
                    }
                }
            }
        }

        return false
    }


    /**
     * Selects only the non-category items whose id is ANYTIME. Every category item, and every item
     * whose isCategory() is not false, is deselected. Each group is wrapped in a new FilterData
     * with the same title.
     */
    private  fun loadInitialStateData(data: List<FilterData>): List<FilterData> {

        val list = mutableListOf<FilterData>()

        data.forEach {
            val listItems = mutableListOf<FilterItem>()
            it.getFilters().forEach {
                if(it.isCategory()==false){

                  it.isSelected = it.id == FilterDate.DateFilter.ANYTIME.name.toString()

                }else {
                    it.isSelected = false
                }

                listItems.add(it)
            }

            list.add(FilterData(it.getTitle(),listItems))
        }

        return list

    }

}
