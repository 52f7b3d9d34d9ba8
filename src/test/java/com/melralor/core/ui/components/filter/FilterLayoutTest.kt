/*
 * Shows a FilterLayout in a live Activity with one date group and one category group. It clicks
 * rows, found by the text of their first TextView, and then the apply and clear buttons. Each
 * filterAction report is recorded in applied, and the assertions read the selected ids and the
 * isFilterApplied flag from the reported data. The second test bypasses the view: two filter sets
 * saved under different keys with the same prefix must come back separately through a new
 * LocalDatasource.
 */
package com.melralor.core.ui.components.filter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.R
import com.melralor.core.datasources.LocalDatasource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The filter panel's rules: one date range at a time, categories toggled, apply reporting whether
 * the selection filters, clear going back to "any time", and the selection kept per key.
 */
@RunWith(RobolectricTestRunner::class)
class FilterLayoutTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val layout = FilterLayout(activity)
    /**
     * Each filterAction call as (isClear, data), in call order; the tests read the last one.
     */
    private val applied = mutableListOf<Pair<Boolean, FilterMutableData>>()

    /**
     * Builds a new object on every call so that selections made in one place never leak into
     * another; the date group starts with only Any time selected.
     */
    private fun filters() = FilterMutableData(filterList = listOf(
        FilterData("Date", listOf(
            FilterItem("Any time", FilterDate.DateFilter.ANYTIME.name, isSelected = true),
            FilterItem("Today", FilterDate.DateFilter.TODAY.name)
        )),
        FilterData("Category", listOf(
            FilterItem(title = "Exams", id = "exams", category = "#FF0000", false, true),
            FilterItem(title = "Holidays", id = "holidays", category = "#00FF00", false, true)
        ))
    ))

    private fun show(data: FilterMutableData) {
        // The callback only records applies; clicks outside the panel are ignored.
        layout.setUpFilterView(data, "academiccalendar", "list", "Clear", "Filters", "Apply", 0, object : FilterViewCommunication {
            override fun filterAction(isClear: Boolean, data: FilterMutableData) { applied.add(isClear to data) }
            override fun filterClickOutside() {}
        })
        // Set as content and idled so the list gets its adapter rows before row looks them up.
        activity.setContentView(layout)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun row(title: String): View {
        val list = layout.findViewById<RecyclerView>(R.id.recycler_view)
        // Exact sizes large enough for every row, so childCount covers all filter items; a
        // RecyclerView has no children before a layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { ((it as ViewGroup).getChildAt(0) as TextView).text == title }
    }

    /**
     * Ids of the selected items across all groups, in list order.
     */
    private fun selected(data: FilterMutableData) = data.filterList.flatMap { it.filters }.filter { it.isSelected }.map { it.id }

    @Test
    fun selectApplyAndClear() {
        show(filters())
        // Today is expected to replace Any time; clicking Holidays twice toggles it back off,
        // leaving Exams as the only selected category.
        row("Today").performClick()
        row("Exams").performClick()
        row("Holidays").performClick()
        row("Holidays").performClick()
        layout.findViewById<View>(R.id.apply_text).performClick()

        val (isClear, data) = applied.last()
        assertFalse(isClear)
        assertEquals(listOf("TODAY", "exams"), selected(data))
        assertTrue(data.isFilterApplied)

        // Clear is followed by apply; the last report is expected with isClear true, only ANYTIME
        // selected and no filter applied.
        layout.findViewById<View>(R.id.clear_text).performClick()
        layout.findViewById<View>(R.id.apply_text).performClick()
        val (cleared, reset) = applied.last()
        assertTrue(cleared)
        assertEquals(listOf("ANYTIME"), selected(reset))
        assertFalse(reset.isFilterApplied)
    }

    @Test
    fun selectionIsSavedPerKey() {
        val today = filters().apply {
            filterList[0].filters.forEach { it.isSelected = it.id == "TODAY" }
            isFilterApplied = true
        }
        // Saved under month and week, then reloaded; the checks below go through a new instance
        // with the same prefix, so they see only what was stored.
        LocalDatasource<FilterMutableData>("academiccalendar_").apply {
            save("month", today)
            save("week", filters())
            reload()
        }
        val store = LocalDatasource<FilterMutableData>("academiccalendar_")
        assertEquals(listOf("TODAY"), selected(store.get("month")!!))
        assertTrue(store.get("month")!!.isFilterApplied())
        assertEquals(listOf("ANYTIME"), selected(store.get("week")!!))
        assertFalse(store.get("week")!!.isFilterApplied)
    }
}
