// Stand-in for the unserved com.kizitonwose.calendarview 1.x library (threetenbp based).
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.yearMonth
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/**
 * A month calendar paged sideways, one page per month from the first to the last month given to
 * [setup]. A page is the month header (XML attribute `cv_monthHeaderResource`, filled by
 * [monthHeaderBinder]) above the weeks of the month in rows of seven day cells (XML attribute
 * `cv_dayViewResource`, filled by [dayBinder]). The first row starts with the last days of the
 * previous month and the last row ends with the first days of the next month.
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    //region Public settings
    /** Height of every day cell in pixels; zero or less keeps the height of the day layout. */
    var dayHeight: Int = 0
        set(value) {
            field = value
            rebuild()
        }

    /** Fills day cells; setting it rebuilds the pages. */
    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            rebuild()
        }

    /** Fills the month headers; setting it rebuilds the pages. */
    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
        set(value) {
            field = value
            rebuild()
        }

    /** Called with the shown month after [setup], [scrollToMonth] and each swipe to another month. */
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null
    //endregion

    private var dayViewResource = 0
    private var monthHeaderResource = 0
    private var months: List<YearMonth> = emptyList()
    private var firstDayOfWeek = DayOfWeek.MONDAY
    private var currentIndex = 0
    private var reportedIndex = -1
    private var layoutVersion = 0
    private val snapHelper = PagerSnapHelper()

    init {
        for (i in 0 until (attrs?.attributeCount ?: 0)) {
            when (attrs!!.getAttributeName(i)) {
                "cv_dayViewResource" -> dayViewResource = attrs.getAttributeResourceValue(i, 0)
                "cv_monthHeaderResource" -> monthHeaderResource = attrs.getAttributeResourceValue(i, 0)
            }
        }
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        itemAnimator = null
        snapHelper.attachToRecyclerView(this)
        adapter = MonthAdapter()
    }

    //region Public calls
    /**
     * Shows the months from [startMonth] to [endMonth] (none when the end is before the start),
     * with weeks starting on [firstDayOfWeek], and scrolls to the first of them.
     */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        months = generateSequence(startMonth) { it.plusMonths(1) }.takeWhile { it <= endMonth }.toList()
        this.firstDayOfWeek = firstDayOfWeek
        currentIndex = 0
        reportedIndex = -1
        rebuild()
        scrollToPosition(0)
        post { reportMonth() }
    }

    /** Scrolls to [month]; a month outside the range given to [setup] is ignored. */
    fun scrollToMonth(month: YearMonth) {
        val index = months.indexOf(month)
        if (index < 0) return
        currentIndex = index
        scrollToPosition(index)
        post { reportMonth() }
    }

    /** Binds all day cells and month headers again. */
    fun notifyCalendarChanged() {
        adapter?.notifyDataSetChanged()
    }

    /** Binds again the pages whose grid shows [date]. */
    fun notifyDateChanged(date: LocalDate) {
        val month = date.yearMonth
        listOf(month.minusMonths(1), month, month.plusMonths(1))
            .map { months.indexOf(it) }
            .filter { it >= 0 }
            .forEach { adapter?.notifyItemChanged(it) }
    }
    //endregion

    /** After a swipe settles, reports the month it settled on. */
    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) {
            snapHelper.findSnapView(layoutManager)?.let { currentIndex = getChildAdapterPosition(it) }
            reportMonth()
        }
    }

    private fun reportMonth() {
        if (currentIndex == reportedIndex || currentIndex !in months.indices) return
        reportedIndex = currentIndex
        monthScrollListener?.invoke(CalendarMonth(months[currentIndex]))
    }

    /** Makes every page drop its cells and create them anew with the current settings. */
    private fun rebuild() {
        layoutVersion++
        notifyCalendarChanged()
    }

    /** The cells of [month]'s grid: whole weeks from the week of its 1st to the week of its last day. */
    private fun daysOf(month: YearMonth): List<CalendarDay> {
        val first = month.atDay(1)
        val leading = (first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
        val cells = (leading + month.lengthOfMonth() + 6) / 7 * 7
        val start = first.minusDays(leading.toLong())
        return (0 until cells).map {
            val date = start.plusDays(it.toLong())
            val owner = when {
                date.yearMonth < month -> DayOwner.PREVIOUS_MONTH
                date.yearMonth > month -> DayOwner.NEXT_MONTH
                else -> DayOwner.THIS_MONTH
            }
            CalendarDay(date, owner)
        }
    }

    private inner class MonthAdapter : Adapter<MonthHolder>() {
        override fun getItemCount() = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val page = LinearLayout(context)
            page.orientation = LinearLayout.VERTICAL
            page.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            return MonthHolder(page)
        }

        override fun onBindViewHolder(holder: MonthHolder, position: Int) = holder.bind(months[position])
    }

    /** One month page: the header container, then the day containers in grid order. */
    private inner class MonthHolder(private val page: LinearLayout) : ViewHolder(page) {
        private var header: ViewContainer? = null
        private val days = ArrayList<ViewContainer>()
        private var version = -1

        @Suppress("UNCHECKED_CAST")
        fun bind(month: YearMonth) {
            val inflater = LayoutInflater.from(context)
            if (version != layoutVersion) {
                page.removeAllViews()
                days.clear()
                header = null
                version = layoutVersion
                if (monthHeaderBinder != null && monthHeaderResource != 0) {
                    header = monthHeaderBinder!!.create(inflater.inflate(monthHeaderResource, page, false))
                    page.addView(header!!.view)
                }
            }
            header?.let { (monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>).bind(it, CalendarMonth(month)) }

            val binder = dayBinder as DayBinder<ViewContainer>? ?: return
            if (dayViewResource == 0) return
            val cells = daysOf(month)
            // Months span four to six weeks: add or drop whole rows to fit this one.
            while (days.size > cells.size) {
                page.removeViewAt(page.childCount - 1)
                repeat(7) { days.removeAt(days.size - 1) }
            }
            while (days.size < cells.size) {
                val row = LinearLayout(context)
                page.addView(row, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                repeat(7) {
                    val view = inflater.inflate(dayViewResource, row, false)
                    val height = if (dayHeight > 0) dayHeight
                    else view.layoutParams?.height ?: LayoutParams.WRAP_CONTENT
                    val container = binder.create(view)
                    row.addView(container.view, LinearLayout.LayoutParams(0, height, 1f))
                    days.add(container)
                }
            }
            cells.forEachIndexed { i, day -> binder.bind(days[i], day) }
        }
    }
}
