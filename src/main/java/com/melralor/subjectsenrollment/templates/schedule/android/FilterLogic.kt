/*
 * Filters the schedule's day groups by the category items selected in a filter panel. `showFilter`
 * must run first, because it stores the view model, the layout and the current list that
 * `filterAction` and `filterClickOutside` read. Reading a `lateinit` field before that throws.
 * When the user applies a filter, the panel data is saved in the view model under the schedule
 * template name and read back. The current list is then filtered and handed to the fragment.
 */
package com.melralor.subjectsenrollment.templates.schedule.android

import android.view.View

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.filter.FilterViewCommunication
import com.melralor.core.utils.getLocale
import com.melralor.subjectsenrollment.module.Templates
import com.melralor.subjectsenrollment.module.android.SubjectsEnrollmentViewModel
import com.melralor.subjectsenrollment.module.data.MyClassesParentData

import java.util.ArrayList

class FilterLogic(val myClassesListFragment: MyClassesListFragment): FilterViewCommunication {
    private var viewModel: SubjectsEnrollmentViewModel? = null
    private lateinit var filterLayout: FilterLayout
    private lateinit var currentMyClassesList: List<MyClassesParentData>

    /**
     * For example, with category "A" selected, a Monday group holding classes of typeId A and B
     * becomes a Monday group with only the A class. A group holding no A class is dropped.
     */
    fun getFilterData(data: FilterMutableData?, mainList: List<MyClassesParentData>): List<MyClassesParentData> {
        val catList = getSelected(data)
        return getCategoryFilteredList(catList, mainList)
    }

    private fun getCategoryFilteredList(
        catList: List<String>,
        mainList: List<MyClassesParentData>
    ): List<MyClassesParentData> {
        // No selected category means no filtering, and the same list instance is returned.
        if (catList.isEmpty()) {
            return mainList
        }
        val filteredData = ArrayList<MyClassesParentData>()
        // Each kept group keeps its `day` but gets a new child list. Groups whose child list is
        // null, or empty after filtering, are left out.
        mainList.forEach { myClassesParentData ->
            val myClassesList = myClassesParentData.myClassesChildList?.filter { classData ->
                catList.contains(classData.typeId)
            }
            if (myClassesList?.isNotEmpty() == true) {
                filteredData.add(MyClassesParentData(myClassesParentData.day, myClassesList))
            }
        }
        return filteredData
    }

    private fun getSelected(data: FilterMutableData?): List<String> {
        val catList = arrayListOf<String>()
        data?.filterList?.forEach {
            // Only sections whose title, lowercased with the app locale, equals "category"
            // contribute ids. Ids from several such sections are joined in order, duplicates
            // included.
            if (it.title.toLowerCase(
                    AndroidApplication.applicationContext().getLocale()
                ) == "category"
            ) {
                catList.addAll(getData(it.filters))
            }
        }
        return catList
    }

    /**
     * Returns the ids of the selected items in list order; a null list gives an empty result.
     */
    private fun getData(filters: List<FilterItem>?): List<String> {
        val list = arrayListOf<String>()
        filters?.forEach {
            if (it.isSelected) {
                list.add(it.id)
            }
        }
        return list
    }

    fun showFilter(
        filterLayout: FilterLayout,
        viewModel: SubjectsEnrollmentViewModel,
        currentMyClassesList: List<MyClassesParentData>
    ) {
        this.viewModel = viewModel
        this.filterLayout = filterLayout
        this.currentMyClassesList = currentMyClassesList
        filterLayout.visibility = View.VISIBLE
        filterLayout.setUpFilterView(
            myClassesListFragment.getSaveFilterData(Templates.schedule.name),
            myClassesListFragment.templateController.moduleController.moduleId,
            myClassesListFragment.templateId,
            myClassesListFragment.getString("clearFilter"),
            myClassesListFragment.getString("filterTitle"),
            myClassesListFragment.getString("applyFilter"),
            myClassesListFragment.getImage("tickicon"),
            this
        )
    }

    override fun filterAction(isClear: Boolean, data: FilterMutableData) {
        // The data is saved before `getFilteredData` runs, because that method reads the filter
        // back from the view model rather than using `data` directly.
        viewModel?.saveFilterData(Templates.schedule.name, data)
        // Filtering always starts from the full list captured in `showFilter`, so a new filter
        // replaces the previous one instead of narrowing it further.
        myClassesListFragment.setFilteredData(getFilteredData(currentMyClassesList))
    }

    override fun filterClickOutside() {
        filterLayout.visibility = View.GONE
    }

    private fun getFilteredData(currentMyClassesData: List<MyClassesParentData>): List<MyClassesParentData> {
        // With no saved filter, the list is returned unchanged.
        val savedFilter = viewModel?.getFilterData(Templates.schedule.name)
        return savedFilter?.let {
            getFilterData(savedFilter, currentMyClassesData)
        } ?: currentMyClassesData
    }
}
