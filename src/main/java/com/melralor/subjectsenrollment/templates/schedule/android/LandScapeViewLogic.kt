/*
 * Draws a weekly class timetable in landscape orientation by building views in code inside two
 * ConstraintLayouts: a strip of column headers and the main grid. loadData, or
 * refreshViewWithFilteredData through reloadData, first derives sizes and a MatrixBluePrint of
 * per-day row cells, clears both layouts and then runs init. init builds the views in a fixed
 * order: header strip, grid headers, the time column with dividers, and finally the class blocks.
 * The class blocks are anchored to the grid's header ids and placed vertically by walking the
 * blueprint. All grid views share one ConstraintSet that collects constraints and is applied to
 * the layout after each view is added.
 */
package com.melralor.subjectsenrollment.templates.schedule.android

import android.app.Activity
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.toPx
import com.melralor.core.utils.MooDate
import com.melralor.subjectsenrollment.R
import com.melralor.subjectsenrollment.module.data.CellData
import com.melralor.subjectsenrollment.module.data.ColumnsHeaderKeys
import com.melralor.subjectsenrollment.module.data.Header
import com.melralor.subjectsenrollment.module.data.MatrixBluePrint
import com.melralor.subjectsenrollment.module.data.MyClassesData
import com.melralor.subjectsenrollment.module.data.MyClassesParentData
import com.melralor.subjectsenrollment.module.data.UserClass
import com.melralor.subjectsenrollment.templates.GotoSubject

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Holds the mutable layout state of one timetable; loadData must run before any other public
 * method because myClassesData and matrixBluePrint are lateinit.
 */
class LandScapeViewLogic(constraintLayout: ConstraintLayout, private val myClassesListFragment: MyClassesListFragment, columnHeaders: ConstraintLayout) {
    private val layout: ConstraintLayout = constraintLayout
    val theme: MooTheme = myClassesListFragment.theme
    /**
     * Per-day rows of CellData, rebuilt on every load; calculateY reads it by the zero-based
     * column index.
     */
    private lateinit var matrixBluePrint: MatrixBluePrint
    /**
     * Pattern used both for row-header times (diff) and as the output pattern in toLocalTime.
     */
    private val format = "HH:mm"
    private val dividerStrokeWidth = 5F
    private val defHeaderCellHeight = 60.toPx()
    /**
     * The width fields start at placeholders and are recomputed from the screen width on every
     * load, before any view is created.
     */
    private var defHeaderCellWidth = 60.toPx()
    private var defHeaderDescriptorWidth = 30.toPx()
    private var defTimeCellHeight = 60.toPx()
    private var defTimeCellWidth = defHeaderDescriptorWidth
    /**
     * Multiplied by a duration in minutes and the product is then passed through toPx, so it is a
     * size per minute before pixel conversion.
     */
    private var minuteHeight: Double = 1.0
    private var minBlockWidth: Double = 1.0
    private lateinit var myClassesData: MyClassesData

    /**
     * Index 0 is the top-left descriptor cell; indices 1 to size-1 are day columns, and their
     * value is passed to weekDay as a Calendar day of week.
     */
    private var days: MutableList<ColumnsHeaderKeys> = mutableListOf()
    private var time: MutableList<Header> = mutableListOf()
    /**
     * Groups of one or two classes produced by groupedList; a group with two entries is drawn as
     * overlapping blocks.
     */
    private var plotingList: MutableList<MutableList<UserClass>> = mutableListOf()
    /**
     * After init this holds only the grid's header ids, because it is cleared on each
     * createHeaders call and the grid call comes last.
     */
    private val headerCellIds = arrayListOf<Int>()
    private val timeCellIds = arrayListOf<Int>()
    private val dividerIds = arrayListOf<Int>()
    private val dataCellIds = arrayListOf<Int>()
    /**
     * Shared by every grid view: each connect call adds to it, and each apply method pushes the
     * whole accumulated set to layout.
     */
    private val constraintSet = ConstraintSet()
    private val constraintSetHeaders = ConstraintSet()
    private val columnHeaders: ConstraintLayout = columnHeaders
    private var userClassList: List<UserClass> = listOf()
    /**
     * Stores the new data and sizing, rebuilds the days and row-header lists, recomputes the
     * column and time-cell sizes, then rebuilds the whole view tree. The order matters:
     * minuteHeight is assigned before setTimeCellHeight reads it, and the widths are set before
     * init creates views with them.
     */
    fun loadData(
        myClassesData: MyClassesData,
        minuteHeight: Double,
        minBlockWidth: Double
    ) {
        this.myClassesData = myClassesData
        this.minuteHeight = minuteHeight
        this.minBlockWidth = minBlockWidth
        days.clear()
        time.clear()
        myClassesListFragment.toggleFilterIcon()
        // A null class list becomes empty; getCellData then builds an empty blueprint and no class
        // blocks are drawn.
        userClassList = myClassesData.list ?: arrayListOf()
        days = myClassesData.configuration.columnsHeaderKeys.toMutableList()
        // The label shown in the time column depends on rowHeaderType; an unknown type leaves time
        // empty, so no time cells are drawn, but the row height is still computed.
        if(myClassesData.configuration.rowHeaders != null) {
            myClassesData.configuration.rowHeaders?.let { list ->
                when (myClassesData.configuration.rowHeaderType) {
                    "STARTTIME" -> {
                        for (headerItem in list) {
                            // STARTTIME rows show only the start time, run through toLocalTime.
                            val t =
                                Header(headerItem.startTime, headerItem.endTime, toLocalTime(headerItem.startTime))
                            time.add(t)
                        }
                    }
                    "STARTENDTIME" -> {
                        for (headerItem in list) {
                            // STARTENDTIME rows show both ends, for example "08:00 - 09:30".
                            val hours: String = toLocalTime(headerItem.startTime) + " - " + toLocalTime(headerItem.endTime)
                            val t = Header(headerItem.startTime, headerItem.endTime, hours)

                            time.add(t)
                        }
                    }
                    "STRING" -> {
                        for (headerItem in list) {
                            val t = Header(
                                headerItem.startTime,
                                headerItem.endTime,
                                headerItem.label
                            )
                            time.add(t)
                        }
                    }
                }

                // Every row is drawn with the height of the first row header, so this expects a
                // non-empty list; list[0] is read without a check.
                setTimeCellHeight(list[0].startTime, list[0].endTime)
            }
        }
        // days.size - 1 excludes the descriptor entry, so only day columns count toward the width
        // split.
        defHeaderCellWidth = getCellWidth(days.size - 1)
        // The descriptor and time column are narrower than a day column; for example a 345 px day
        // column gives 345 / 1.5 = 230 px.
        defHeaderDescriptorWidth =
            (defHeaderCellWidth / 1.5).toInt()
        defTimeCellWidth = defHeaderDescriptorWidth
        // Must be built after days is reset and before init, because calculateY in createDataCells
        // reads it.
        matrixBluePrint = MatrixBluePrint(getCellData())
        // Both layouts are emptied before init clones them, so the cloned ConstraintSets start
        // without constraints from the previous grid.
        layout.removeAllViews()
        columnHeaders.removeAllViews()
        init(userClassList)
    }

    /**
     * Builds one list per day column (days 1..size-1) with one CellData per row header. Each
     * CellData holds the row's absolute start and end timestamps on that weekday, its length in
     * minutes and its label. The week is taken from the first class in userClassList. An empty
     * class list gives an empty blueprint. rowHeaders and each day's value are dereferenced with
     * !!, so both must be present here.
     */
    private fun getCellData(): MutableList<MutableList<CellData>> {
        val d = mutableListOf<MutableList<CellData>>()
        if(userClassList.isNotEmpty()) {
            val date = userClassList[0].startTime
            for (nDay in 1..(days.size - 1)) {
                val list = mutableListOf<CellData>()
                for (row in myClassesData.configuration.rowHeaders!!) {

                    // Row times are "HH:mm" strings; weekDay places them on the given weekday of
                    // the first class's week, giving full UTC timestamps.
                    val start = weekDay(date, days[nDay].value!!, row.startTime)
                    val end = weekDay(date, days[nDay].value!!, row.endTime)

                    // Milliseconds to whole minutes, for example 08:00 to 09:30 gives 5,400,000 /
                    // 60000 = 90.
                    val diff = diffs(start, end) / 60000
                    list.add(
                        CellData(
                            start,
                            end,
                            diff.toInt(),
                            getLabel(row)
                        )
                    )
                }
                d.add(list)
            }
        }

        return d
    }
    /**
     * Builds the text stored in each blueprint cell from the raw header fields. STARTTIME gives
     * "08:00 " plus the localized "hrs" string, STARTENDTIME gives start, " -  ", end and "hrs",
     * and STRING gives the label or "". Any other type returns "".
     */
    private fun getLabel(headerItem: Header): String {
        var item = ""
        when (myClassesData.configuration.rowHeaderType) {
            "STARTTIME" -> {
                item = headerItem.startTime + " ${myClassesListFragment.getString("hrs")}"
            }
            "STARTENDTIME" -> {
                item = headerItem.startTime + " -  " + headerItem.endTime + " ${myClassesListFragment.getString("hrs")}"

            }
            "STRING" -> {
                item = headerItem.label ?: ""
            }
        }
        return item
    }

    /**
     * Rebuilds every view in dependency order. The header strip and the grid headers come first,
     * because the time column hangs below the grid's descriptor and the class blocks hang below
     * the grid's day headers. The grid's setHeaders runs second, so headerCellIds ends up holding
     * grid ids, which createDataCells needs.
     */
    private fun init(list: List<UserClass>) {
        if (list.isNotEmpty()) {
        plotingList = groupedList(list)
        } else {
        plotingList = mutableListOf()
        }
        // Cloning the emptied layouts gives each ConstraintSet a fresh starting state for this
        // build.
        constraintSet.clone(layout)
        constraintSetHeaders.clone(columnHeaders)
        setHeaders(constraintSetHeaders, columnHeaders)
        createTimeColumn(setHeaders(constraintSet, layout))

        createDataCells()
    }

    /**
     * Creates the descriptor cell and the day headers in the given layout and returns the
     * descriptor id, which createTimeColumn uses as the top anchor of the first time cell.
     */
    private fun setHeaders(constraintSet: ConstraintSet, constraintLayout: ConstraintLayout): Int {
        val headerDescriptorId = createHeaderDescriptor(constraintSet,constraintLayout)
        createHeaders(headerDescriptorId, constraintSet,constraintLayout)
        return  headerDescriptorId
    }

    // Groups each class with the following one when their times overlap
    private fun groupedList(list: List<UserClass>): MutableList<MutableList<UserClass>> {

        // Sorting by absolute start time makes the sLong <= sTestLong check always true, so the
        // test reduces to "the next class starts before this one ends". If class i+1 does not
        // start before that end, no later class does either, so a match is always the adjacent
        // class. The matched class is consumed: i jumps to j, and the increment then skips it. For
        // example, with A 9:00–11:00, B 10:00–12:00 and C 10:30–11:30, A pairs with B, and C forms
        // its own group without being compared to A. Groups therefore hold one or two classes.
        val plotList = mutableListOf<MutableList<UserClass>>()
        val sortedList = list.sortedWith(compareBy { toTimeLong(it.startTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") })


        var i = 0
        while (i < sortedList.size) {
            val occupiedSpace = mutableListOf<UserClass>()
            val uc = sortedList[i]
            if(sortedList.size > 1) {
                find@for (j in (i+1) until sortedList.size) {
                    // Timestamps are full ISO UTC strings, so classes on different days never
                    // overlap.
                    val sLong = toTimeLong(uc.startTime,   "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    val eLong = toTimeLong(uc.endTime,  "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    val sTestLong = toTimeLong(sortedList[j].startTime,  "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

                    // The end is exclusive, so a class starting exactly when the other ends is not
                    // grouped with it.
                    if (sLong <= sTestLong && eLong > sTestLong ) {
                        occupiedSpace.add(sortedList[j])
                        i = j
                        break@find
                    }
                }
            }
            // The matched class is added before uc, so the sort below restores start order inside
            // the pair.
            occupiedSpace.add(uc)

            if (occupiedSpace.size > 1) {
                occupiedSpace.sortWith(compareBy { toTimeLong(it.startTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") })
            }

            plotList.add(occupiedSpace)
            i++
        }

        return plotList
    }
    /**
     * Creates the top-left cell, labelled with the localized text of days[0], and pins its top and
     * left to the parent; a relative id of 0 equals ConstraintSet.PARENT_ID. Its id anchors both
     * the first day header and the first time cell.
     */
    private fun createHeaderDescriptor(constraintSet: ConstraintSet, constraintLayout: ConstraintLayout): Int {
        val jobNumberHeader = getMooText()
        val generatedId = View.generateViewId()
        jobNumberHeader.id = generatedId
        jobNumberHeader.text = myClassesListFragment.getString(days[0].label)
        jobNumberHeader.setPadding(10.toPx(), 0, 10.toPx(), 0)


        theme.getStyle("landscapeHeader")?.let { style ->
            jobNumberHeader.setStyle(style)
        }
        constraintLayout.addView(jobNumberHeader)
        applyHeaderDescriptorCellConnection(
            constraintSet,
            jobNumberHeader.id,
            0,
            0,
            defHeaderCellHeight,
            defHeaderDescriptorWidth,
            constraintLayout
        )
        return jobNumberHeader.id
    }


    /**
     * Chains the day headers left to right: each one's left edge is attached 3 dp right of the
     * previous view, starting from the descriptor. Each header gets the fixed header height and
     * the computed column width. The ids are recorded so class blocks can be placed under their
     * column.
     */
    private fun createHeaders(headerDescriptorId: Int, constraintSet: ConstraintSet, constraintLayout: ConstraintLayout) {
        headerCellIds.clear()
        var relativeHeaderCellID = headerDescriptorId
        for (index in 1..(days.size - 1)) {
            val headerCellId = getMooText()
            val generatedId = View.generateViewId()
            headerCellId.id = generatedId

            theme.getStyle("landscapeHeader")?.let { style ->
                headerCellId.setStyle(style)
            }
            headerCellId.text = myClassesListFragment.getString(days[index].label)
            constraintLayout.addView(headerCellId)
            applyHeaderCellConnection(
                constraintSet,
                headerCellId.id,
                relativeHeaderCellID,
                defHeaderCellHeight,
                defHeaderCellWidth,
                constraintLayout
            )


            // Position index-1 in this list is the header for day column index, which matches the
            // columnIndex - 1 lookups in createDataCells.
            headerCellIds.add(generatedId)
            relativeHeaderCellID = generatedId
        }
    }

    /**
     * Every text cell is centered; callers set its style and text.
     */
    private fun getMooText(): MooText {
        val mooText =
            MooText(layout.context)
        mooText.gravity = Gravity.CENTER
        return mooText
    }

    /**
     * Attaches the view's top and left edges to the same edges of the relative view, with the
     * given margin, and fixes its size. The whole accumulated set is then applied to the given
     * layout.
     */
    private fun applyHeaderDescriptorCellConnection(
        constraintSet: ConstraintSet,
        viewId: Int,
        relative: Int,
        margin: Int,
        height: Int,
        width: Int,
        constraintLayout: ConstraintLayout
    ) {
        constraintSet.connect(viewId, ConstraintSet.TOP, relative, ConstraintSet.TOP, margin)
        constraintSet.connect(viewId, ConstraintSet.LEFT, relative, ConstraintSet.LEFT, margin)
        constraintSet.constrainHeight(viewId, height)
        constraintSet.constrainWidth(viewId, width)

        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Attaches the header's top to the top of layout and its left edge 3 dp right of the previous
     * cell, then applies the accumulated set to the given layout.
     */
    private fun applyHeaderCellConnection(
        constraintSet: ConstraintSet,
        viewId: Int,
        nextViewId: Int,
        height: Int,
        width: Int,
        constraintLayout: ConstraintLayout
    ) {
        constraintSet.connect(viewId, ConstraintSet.TOP, layout.id, ConstraintSet.TOP)
        constraintSet.connect(viewId, ConstraintSet.LEFT, nextViewId, ConstraintSet.RIGHT, 3.toPx())
        constraintSet.constrainHeight(viewId, height)
        constraintSet.constrainWidth(viewId, width)

        constraintSet.applyTo(constraintLayout)
    }


    /**
     * Stacks one time cell per row header down the left edge. Each cell hangs below the previous
     * row's divider; the first hangs below the descriptor. Every cell has the first row's height
     * (defTimeCellHeight), so the rows are evenly spaced whatever their actual lengths.
     */
    private fun createTimeColumn(jobNumberHeaderId: Int) {
        timeCellIds.clear()
        var relativeViewId = jobNumberHeaderId
        for (nRow in 0 until time.size) {
            val timeCell = getMooText()
            val generatedId = View.generateViewId()
            timeCell.id = generatedId
            timeCell.setPadding(10.toPx(), 0, 10.toPx(), 0)

            // The column style is applied first and the text style second, so any property set by
            // both ends up from the text style.
            theme.getStyle("landscapeFirstColumn")?.let { style ->
                timeCell.setStyle(style)
            }

            theme.getStyle("landscapeFirstColumnText")?.let { style ->
                timeCell.setStyle(style)
            }

            timeCell.text = time[nRow].label

            layout.addView(timeCell)

            applyTimeCellConnection(
                constraintSet,
                timeCell.id,
                relativeViewId,
                0,
                defTimeCellHeight,
                defTimeCellWidth
            )

            timeCellIds.add(generatedId)
            relativeViewId = createDivider(generatedId)
        }
    }

    /**
     * Adds a dashed line directly under a time cell and returns its id, which becomes the top
     * anchor of the next time cell. Its color comes from the separator style's background color
     * when one is set.
     */
    private fun createDivider(timeCellId: Int): Int {
        val divider = ScheduleDottedDivider(layout.context)
        val id = View.generateViewId()
        divider.id = id
        divider.dashWidth = dividerStrokeWidth

        theme.getStyle("landscapeSeparator")?.apply {
            backgroundColor?.let {
                divider.dashColor = it
            }
        }

        layout.addView(divider)
        // Height 1 and width 0; with both sides connected to the parent, width 0 is
        // MATCH_CONSTRAINT, so the line spans the full grid width.
        applyDividerCellConnection(constraintSet, divider.id, timeCellId, 0, 1, 0)
        dividerIds.add(id)
        return id
    }

    /**
     * Puts the view under the relative view and against the parent's left edge (id 0), with a
     * fixed size, then applies the set to the grid.
     */
    private fun applyTimeCellConnection(
        constraintSet: ConstraintSet,
        viewId: Int,
        relative: Int,
        margin: Int,
        height: Int,
        width: Int
    ) {
        constraintSet.connect(viewId, ConstraintSet.TOP, relative, ConstraintSet.BOTTOM, margin)
        constraintSet.connect(viewId, ConstraintSet.LEFT,0, ConstraintSet.LEFT, margin)
        constraintSet.constrainHeight(viewId, height)
        constraintSet.constrainWidth(viewId, width)

        constraintSet.applyTo(layout)
    }

    /**
     * Like the time-cell constraints, but the view is also attached to the parent's right edge, so
     * a width of 0 stretches it across.
     */
    private fun applyDividerCellConnection(
        constraintSet: ConstraintSet,
        viewId: Int,
        relative: Int,
        margin: Int,
        height: Int,
        width: Int
    ) {
        constraintSet.connect(viewId, ConstraintSet.TOP, relative, ConstraintSet.BOTTOM, margin)
        constraintSet.connect(viewId, ConstraintSet.LEFT,0, ConstraintSet.LEFT, margin)
        constraintSet.connect(viewId, ConstraintSet.RIGHT,0, ConstraintSet.RIGHT, margin)
        constraintSet.constrainHeight(viewId, height)
        constraintSet.constrainWidth(viewId, width)

        constraintSet.applyTo(layout)
    }

    /**
     * Inflates and places one card per class whose start falls inside a blueprint row of its
     * column; classes with no matching row are skipped. Vertical position is the calculateY offset
     * below the column's day header, and height is the class length in minutes times minuteHeight,
     * converted with toPx. Single classes fill the column width. In an overlapping pair, the first
     * card takes 90% of the width aligned left, and the second takes 50% aligned right and is
     * elevated above it.
     */
    private fun createDataCells() {
        dataCellIds.clear()
        if (plotingList.isNotEmpty()) {
            for (list in plotingList) {
                if (list.size == 1) {
                val uc = list[0]
                val y = calculateY(uc)
                if (y != null) {
                    // For example a 90-minute class with minuteHeight 1.5 gives (90 * 1.5).toInt()
                    // = 135, which is then converted with toPx.
                    val blockHeight = (diffs(uc.startTime, uc.endTime) / 60_000 * minuteHeight).toInt().toPx()
                    val pair = initLayout()
                    val itemView = pair.second
                    val holder = pair.first
                    val generatedId = View.generateViewId()
                    itemView.id = generatedId
                    holder.subject.text = uc.subjectContext.name
                    holder.location.text = uc.location
                    holder.section.text = uc.section
                    holder.cardView.setOnClickListener {
                        // The detail pop-up slides away from the block's side of the screen. With
                        // days.size 6 the split is 3, so columns 4 and 5 use LEFT and columns 1 to
                        // 3 use RIGHT.
                        if (uc.columnIndex > (days.size / 2)) {
                            (myClassesListFragment as GotoSubject).onDetailPopUpClick(uc,
                                MyClassesListFragment.SLIDING.LEFT, holder, arrayListOf())
                        } else {
                            (myClassesListFragment as GotoSubject).onDetailPopUpClick(uc,
                                MyClassesListFragment.SLIDING.RIGHT, holder, arrayListOf())
                        }

                    }
                    // The per-class colors are set after applyTheme, so they override the card
                    // background and text colors that the theme styles may have set.
                    setOverlayTheme(holder)
                    optionalHandling(holder, blockHeight, uc)
                    applyTheme(holder)
                    holder.borderCardview.setCardBackgroundColor(MooResources.getColor(uc.colors.border_color))
                    holder.cardView.setCardBackgroundColor(MooResources.getColor(uc.colors.background))
                    holder.divider.setBackgroundColor(MooResources.getColor(uc.colors.separator_color))
                    holder.section.setTextColor(MooResources.getColor(uc.colors.text))
                    holder.subject.setTextColor(MooResources.getColor(uc.colors.text))
                    holder.location.setTextColor(MooResources.getColor(uc.colors.text))
                    layout.addView(itemView)
                    val toppadding = y.toInt().toPx()
                    // columnIndex is 1-based over the day columns, so it must lie in
                    // 1..days.size-1 or this lookup throws.
                    val headerid = headerCellIds[uc.columnIndex - 1]
                    val cellWidth = defHeaderCellWidth
                    applyDataCellConnection(
                        constraintSet,
                        itemView.id,
                        toppadding,
                        headerid,
                        headerid,
                        blockHeight,
                        cellWidth
                    )

                    dataCellIds.add(generatedId)
                    }
                } else {
                // Group members are drawn in this order; j counts every member, including skipped
                // ones, so the first list entry always gets the wide left-aligned layout.
                val sortedListForSameStartTime = getSortedListForSameStartTime(list)
                var j = 0
                for (uc in sortedListForSameStartTime) {
                    val y = calculateY(uc)
                    if (y != null) {
                        val blockHeight = (diffs(uc.startTime, uc.endTime) / 60_000 * minuteHeight).toInt().toPx()
                        val pair = initLayout()
                        val itemView = pair.second
                        val holder = pair.first
                        val generatedId = View.generateViewId()
                        itemView.id = generatedId
                        holder.subject.text = uc.subjectContext.name
                        holder.location.text = uc.location
                        holder.section.text = uc.section
                        holder.cardView.setOnClickListener {
                            if (uc.columnIndex > (days.size / 2)) {
                                (myClassesListFragment as GotoSubject).onDetailPopUpClick(uc,
                                    MyClassesListFragment.SLIDING.LEFT, holder, sortedListForSameStartTime)
                            } else {
                                (myClassesListFragment as GotoSubject).onDetailPopUpClick(uc,
                                    MyClassesListFragment.SLIDING.RIGHT, holder, sortedListForSameStartTime)
                            }
                        }
                        setOverlayTheme(holder)
                        optionalHandling(holder, blockHeight, uc)
                        applyTheme(holder)
                        holder.borderCardview.setCardBackgroundColor(MooResources.getColor(uc.colors.border_color))
                        holder.cardView.setCardBackgroundColor(MooResources.getColor(uc.colors.background))
                        holder.divider.setBackgroundColor(MooResources.getColor(uc.colors.separator_color))
                        holder.section.setTextColor(MooResources.getColor(uc.colors.text))
                        holder.subject.setTextColor(MooResources.getColor(uc.colors.text))
                        holder.location.setTextColor(MooResources.getColor(uc.colors.text))
                        layout.addView(itemView)
                        val toppadding = y.toInt().toPx()
                        val headerid = headerCellIds[uc.columnIndex - 1]
                        val cellWidth = defHeaderCellWidth
                        // First card: its content is moved left (icon bias 0 and 20 dp right
                        // padding), so the right part stays clear for the narrower card drawn over
                        // it.
                        if (j == 0) {
                            val constSet = ConstraintSet()
                            constSet.clone(holder.constraint)
                            constSet.setHorizontalBias(holder.iconContainer.id, 0.0f)
                            constSet.applyTo(holder.constraint)
                            holder.cardView.setContentPadding(0, 0, 20.toPx(), 0)
                            constraintSet.connect(
                                itemView.id,
                                ConstraintSet.TOP,
                                headerid,
                                ConstraintSet.BOTTOM,
                                toppadding
                            )
                            constraintSet.connect(
                                itemView.id,
                                ConstraintSet.LEFT,
                                headerid,
                                ConstraintSet.LEFT,
                                0
                            )
                            constraintSet.connect(
                                itemView.id,
                                ConstraintSet.RIGHT,
                                headerid,
                                ConstraintSet.RIGHT,
                                0
                            )
                            constraintSet.constrainHeight(itemView.id, blockHeight)
                            // Starting from a 345 px column, the wide card gets (345 *
                            // 0.9).toInt() = 310 px and the overlay card (345 * 0.5).toInt() = 172
                            // px.
                            constraintSet.constrainWidth(itemView.id, (cellWidth * 0.9).toInt())
                            // Both sides are attached to the header, so the horizontal bias
                            // decides where the narrower card sits: 0 is the left edge, 1 is the
                            // right edge.
                            constraintSet.setHorizontalBias(itemView.id, 0.0f)
                            constraintSet.setHorizontalWeight(itemView.id, 0.7f)
                            constraintSet.applyTo(layout)
                        } else {
                            // The raised elevation makes the second card draw above the first
                            // where they overlap.
                            holder.cardView.cardElevation = 4.toDouble().toPx()
                            holder.overlayView.cardElevation = 4.toDouble().toPx()
                            constraintSet.connect(
                                itemView.id,
                                ConstraintSet.TOP,
                                headerid,
                                ConstraintSet.BOTTOM,
                                toppadding
                            )
                            constraintSet.connect(
                                itemView.id,
                                ConstraintSet.LEFT,
                                headerid,
                                ConstraintSet.LEFT,
                                0
                            )
                            constraintSet.connect(
                                itemView.id,
                                ConstraintSet.RIGHT,
                                headerid,
                                ConstraintSet.RIGHT,
                                0
                            )
                            constraintSet.constrainHeight(itemView.id, blockHeight)
                            constraintSet.constrainWidth(itemView.id, (cellWidth * 0.5).toInt())
                            constraintSet.setHorizontalBias(itemView.id, 1.0f)
                            constraintSet.setHorizontalWeight(itemView.id, 0.5f)
                            constraintSet.applyTo(layout)
                        }
                        dataCellIds.add(generatedId)
                    }
                    j++
                    }
                }
            }
        }
    }

    // When two classes start at the same time, the taller block goes first
    private fun getSortedListForSameStartTime(keys: List<UserClass>): List<UserClass> {
        // Expects at least two entries, since keys[1] is read unguarded; groupedList never
        // produces more than two. Heights are compared after int truncation and toPx, so two
        // classes that round to the same height keep their order. Classes with different starts
        // are returned as given, that is in start order.
        val sortedList = mutableListOf<UserClass>()
        if (toTimeLong(keys[0].startTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") == toTimeLong(keys[1].startTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")) {
            val h1 = diffs(keys[0].startTime, keys[0].endTime) / 60_000 * minuteHeight
            val blockHeight1 = h1.toInt().toPx()
            val h2 = diffs(keys[1].startTime, keys[1].endTime) / 60_000 * minuteHeight
            val blockHeight2 = h2.toInt().toPx()
            if (blockHeight2 > blockHeight1) {
                sortedList.add(keys[1])
                sortedList.add(keys[0])
            } else {
                return keys
            }
        } else {
            return keys
        }
        return sortedList
    }

    /**
     * Chooses what a card shows by how many rows its height spans. Cards of two rows or more show
     * the section, up to two subject lines and the plain icons for events, alerts and message; the
     * location is hidden when blank. Shorter cards hide the section and location and use the dot
     * icons instead. When such a card has none of the three extras, the icons are hidden and
     * maxLines is left unchanged. Visibility is only ever set here, never reset, because every
     * card is freshly inflated.
     */
    private fun optionalHandling(holder: ViewHolders, blockHeight: Int, uc: UserClass) {
        when(getBlockType(blockHeight)) {
            BlockType.TwoTimeBlock -> {
                holder.divider.visibility = View.VISIBLE
                holder.subject.maxLines = 2
                holder.section.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the location's space, so the other views in the
                // card keep their positions.
                if (uc.location.isNullOrBlank()) {
                    holder.location.visibility = View.INVISIBLE
                }
                if (uc.events.isNullOrEmpty().not()) {
                    holder.eventMessagesIcon.visibility = View.VISIBLE
                    holder.eventMessagesIcon.setImage(myClassesListFragment.getImage("calenderlandscapeicon"))
                } else {
                    holder.eventMessagesIcon.visibility = View.GONE
                }
                if (uc.alerts.isNullOrEmpty().not()) {
                    holder.profMessagesIcon.visibility = View.VISIBLE
                    holder.profMessagesIcon.setImage(myClassesListFragment.getImage("professorlandscapeicon"))

                } else {
                    holder.profMessagesIcon.visibility = View.GONE
                }
                if (uc.message.isNullOrBlank().not()) {
                    holder.mainProfessorMessagesIcon.visibility = View.VISIBLE
                    holder.mainProfessorMessagesIcon.setImage(
                        myClassesListFragment.getImage("msglandscapeicon")
                    )

                } else {
                    holder.mainProfessorMessagesIcon.visibility = View.GONE
                }
            }
            BlockType.BetweenOneAndTwoTimeBlock -> {
                if (uc.events.isNullOrEmpty() && uc.alerts.isNullOrEmpty() && uc.message.isNullOrBlank()) {
                    holder.divider.visibility = View.VISIBLE
                    holder.section.visibility = View.GONE
                    holder.profMessagesIcon.visibility = View.GONE
                    holder.mainProfessorMessagesIcon.visibility = View.GONE
                    holder.location.visibility = View.INVISIBLE
                    holder.eventMessagesIcon.visibility = View.GONE
                }else {
                    holder.divider.visibility = View.VISIBLE
                    holder.subject.maxLines = 2
                    holder.section.visibility = View.GONE
                    holder.location.visibility = View.INVISIBLE
                    if (uc.events.isNullOrEmpty().not()) {
                        holder.eventMessagesIcon.visibility = View.VISIBLE
                        holder.eventMessagesIcon.setImage(
                            myClassesListFragment.getImage("calenderdotlandscapeicon")

                        )
                    } else {
                        holder.eventMessagesIcon.visibility = View.GONE
                    }
                    if (uc.alerts.isNullOrEmpty().not()) {
                        holder.profMessagesIcon.visibility = View.VISIBLE
                        holder.profMessagesIcon.setImage(
                            myClassesListFragment.getImage("professordotlandscapeicon")

                        )

                    } else {
                        holder.profMessagesIcon.visibility = View.GONE
                    }
                    if (uc.message.isNullOrBlank().not()) {
                        holder.mainProfessorMessagesIcon.visibility = View.VISIBLE
                        holder.mainProfessorMessagesIcon.setImage(
                            myClassesListFragment.getImage("msgdotlandscapeicon")

                        )

                    } else {
                        holder.mainProfessorMessagesIcon.visibility = View.GONE
                    }
                }
            }
            BlockType.LessThenOneTimeBlock -> {


                if (uc.events.isNullOrEmpty() && uc.alerts.isNullOrEmpty() && uc.message.isNullOrBlank()) {
                    holder.divider.visibility = View.VISIBLE
                    holder.section.visibility = View.GONE
                    holder.profMessagesIcon.visibility = View.GONE
                    holder.mainProfessorMessagesIcon.visibility = View.GONE
                    holder.location.visibility = View.INVISIBLE
                    holder.eventMessagesIcon.visibility = View.GONE
                } else {
                    holder.divider.visibility = View.VISIBLE
                    holder.subject.maxLines = 1
                    holder.section.visibility = View.GONE
                    holder.location.visibility = View.INVISIBLE
                    if (uc.events.isNullOrEmpty().not()) {
                        holder.eventMessagesIcon.visibility = View.VISIBLE
                        holder.eventMessagesIcon.setImage(
                            myClassesListFragment.getImage("calenderdotlandscapeicon")

                        )
                        MooLog.d("","")

                    } else {
                        holder.eventMessagesIcon.visibility = View.GONE
                    }
                    if (uc.alerts.isNullOrEmpty().not()) {
                        holder.profMessagesIcon.visibility = View.VISIBLE
                        holder.profMessagesIcon.setImage(
                            myClassesListFragment.getImage("professordotlandscapeicon")
                        )
                    } else {
                        holder.profMessagesIcon.visibility = View.GONE
                    }
                    if (uc.message.isNullOrBlank().not()) {
                        holder.mainProfessorMessagesIcon.visibility = View.VISIBLE
                        holder.mainProfessorMessagesIcon.setImage(
                            myClassesListFragment.getImage("msgdotlandscapeicon")
                        )
                    } else {
                        holder.mainProfessorMessagesIcon.visibility = View.GONE
                    }
                }

            }
        }
    }

    /**
     * Both values are pixels, because blockHeight and defTimeCellHeight are both converted with
     * toPx. For a 120 px row, heights up to 120 are one row or less, 121 to 239 are between one
     * and two rows, and 240 or more count as two rows.
     */
    private fun getBlockType(blockHeight: Int): BlockType {
        return if (blockHeight <= defTimeCellHeight) {
            BlockType.LessThenOneTimeBlock
        } else if (blockHeight > defTimeCellHeight && blockHeight < (defTimeCellHeight * 2)) {
            BlockType.BetweenOneAndTwoTimeBlock
        } else {
            BlockType.TwoTimeBlock
        }
    }


    /**
     * Returns the class's distance in minutes from the top of its column, times minuteHeight. It
     * walks the column's blueprint rows, adding the full length of each row that does not contain
     * the start. At the containing row it adds the offset from that row's start. For example, with
     * rows 08:00–09:00 and 09:00–10:00, a class at 09:15 gives 60 + 15 = 75 minutes, or 150 with
     * minuteHeight 2. It returns null when no row contains the start.
     */
    private fun calculateY(uc: UserClass): Double? {

        val list = matrixBluePrint.bluePrint[uc.columnIndex - 1]
        var y = 0.0
        var found = false
        for (data in list) {
            if (isBetween(uc.startTime, data.startDate, data.endDate).not()) {
                y += data.diff
            } else {
                y += ((diffs(data.startDate, uc.startTime) / 60_000))
                found = true
                break
            }
        }
        return if (found) y * minuteHeight else null
    }

    /**
     * Half-open check: a time equal to endDate belongs to the next row, not this one.
     */
    private fun isBetween(time: String, startDate: String, endDate: String): Boolean {
        return (toTimeLong(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") >= toTimeLong(
            startDate,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        ) &&
                toTimeLong(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") < toTimeLong(
            endDate,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        ))
    }

    /**
     * The cell is inflated without a parent, so it only becomes part of the grid when
     * createDataCells adds it to layout.
     */
    private fun initLayout(): Pair<ViewHolders, View> {
        val rowView = ConstraintLayout.inflate(
            layout.context,
            R.layout.schedule_data_cell,
            null
        )
        val holder = ViewHolders(rowView)
        return Pair(holder, rowView)
    }

    /**
     * Puts the card below the header at the given top margin, between the header's left edge (with
     * a 3 dp margin) and its right edge, with a fixed size, then applies the set to the grid.
     */
    private fun applyDataCellConnection(
        constraintSet: ConstraintSet,
        viewId: Int,
        topMargin: Int,
        startLeft: Int,
        endRight: Int,
        height: Int,
        width: Int
    ) {
        constraintSet.connect(viewId, ConstraintSet.TOP, startLeft, ConstraintSet.BOTTOM, topMargin)
        constraintSet.connect(viewId, ConstraintSet.LEFT, startLeft, ConstraintSet.LEFT, 3.toPx())
        constraintSet.connect(viewId, ConstraintSet.RIGHT, endRight, ConstraintSet.RIGHT, 0)
        constraintSet.constrainHeight(viewId, height)
        constraintSet.constrainWidth(viewId, width)

        constraintSet.applyTo(layout)
    }



    /**
     * Row height in pixels from one row header. For example 08:00 to 09:00 is 60 minutes, and with
     * minuteHeight 1.5 that gives 90, which is passed to toPx. The result is truncated to an int
     * twice before conversion.
     */
    private fun setTimeCellHeight(startTime: String, endTime: String) {

        val hours = diff(startTime, endTime) / 60_000
        defTimeCellHeight = (hours.toInt() * minuteHeight).toInt().toPx()
    }

    /**
     * Difference in milliseconds between two "HH:mm" times, both parsed as UTC; an end before the
     * start gives a negative value.
     */
    private fun diff(startTime: String, endTime: String): Long {
        return toTimeLong(endTime, format) - toTimeLong(startTime, format)
    }

    /**
     * Millisecond difference between two ISO UTC timestamps; the callers divide by 60,000 to get
     * minutes.
     */
    private fun diffs(startTime: String, endTime: String): Long {
        return toTimeLong(endTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") - toTimeLong(startTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    }

    /**
     * A fresh formatter is created on each call, so no formatter state is shared between calls.
     * Parsing in UTC keeps the stored strings and the differences independent of the device zone.
     * Input that does not match throws ParseException.
     */
    private fun toTimeLong(time: String, format: String): Long {
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val date1 = sdf.parse(time)!!
        return date1.time
    }


    /**
     * The width is the screen width minus a 3 dp gap per column (columns plus one), divided by
     * columnNumber / 0.88. Each day column therefore gets 88% of an equal share, which leaves room
     * for the narrower descriptor column. For example, with 2000 px of width, five columns and 36
     * px of gaps, (2000 - 36) / (5 / 0.88) ≈ 345. Zero columns would divide by zero.
     */
    private fun getCellWidth(columnNumber: Int): Int {
        val metrics = DisplayMetrics()
        val windowManager =
            (myClassesListFragment.context as Activity).windowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        // The divisor is a Double, so the division is done in floating point before truncation.
        return ((metrics.widthPixels - ((columnNumber+1) * 3).toPx()) / (columnNumber / 0.88)).toInt()
    }
    /**
     * Reformats an "HH:mm" string for display through MooDate; a parse failure or a null result
     * both give an empty string.
     */
    private fun toLocalTime(time: String): String {
        return try {
            val timeMoo = MooDate(time, "HH:mm", MooDate.Type.TIME)
            val customFormat = timeMoo.getCustomFormat(format)
            customFormat ?: ""
        } catch (e: ParseException) {
            return ""
        }
    }
    private fun getDate(time: String): Date? {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val date1 = sdf.parse(time)
        return date1
    }
    /**
     * Returns the timestamp for the given Calendar day of week and "HH:mm" time within the week of
     * date, in UTC. For "08:30", HOUR_OF_DAY becomes 8 and MINUTE becomes 30. Seconds are zeroed,
     * but the milliseconds of date are carried over. The result uses the same ISO pattern that
     * toTimeLong parses.
     */
    private fun weekDay(date: String, day: Int, time: String): String {
        val t = time.split(":")
        val utc: TimeZone = TimeZone.getTimeZone("UTC")
        val c = Calendar.getInstance(utc)
        val d1 = getDate(date)
        c.time = d1
        c[Calendar.WEEK_OF_MONTH] = c[Calendar.WEEK_OF_MONTH]
        // Setting DAY_OF_WEEK moves the calendar to that weekday; which week results follows the
        // Calendar's first-day-of-week setting for the default locale.
        c[Calendar.DAY_OF_WEEK] = day
        c[Calendar.HOUR_OF_DAY] = t[0].toInt()
        c[Calendar.MINUTE] = t[1].toInt()
        c[Calendar.SECOND] = 0
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        formatter.timeZone = utc
        val s = formatter.format(c.time)
        return s
    }

    /**
     * Applies the theme's block styles to the card parts; each style is optional and is skipped
     * when absent.
     */
    private fun applyTheme(holder: ViewHolders) {
        theme.getStyle("landscapeBlock")?.let { style ->
            style.backgroundColor?.let {
                holder.cardView.setCardBackgroundColor( it)
            }
        }
        theme.getStyle("landscapeBlockTitle")?.let { style ->
            holder.subject.setStyle(style)
        }

        theme.getStyle("landscapeBlockSeperator")?.let { style ->
            holder.divider.setStyle(style)
        }

        theme.getStyle("landscapeBlockRoom")?.let { style ->
            holder.location.setStyle(style)
        }

        theme.getStyle("landscapeBlockOptional")?.let { style ->
            holder.section.setStyle(style)
        }

    }
    /**
     * The highlight color gets the style's opacity, so the overlay tints the card without hiding
     * it.
     */
    private fun setOverlayTheme(holder: ViewHolders) {
        theme.getStyle("landscapeHighlightBg")?.let { style ->
            style.backgroundColor?.let {
                holder.overlayView.setBackgroundColor( it.addAlpha(style.backgroundOpacity) )
            }
        }
    }

    /**
     * GONE takes the overlay out of the card's layout, while VISIBLE shows it on top of the
     * content.
     */
    fun showOrHideOverlay(show : Boolean, holder: ViewHolders) {
        if (show) {
            holder.overlayView.visibility = View.VISIBLE
        } else {
            holder.overlayView.visibility = View.GONE
        }
    }
    /**
     * Merges the child classes of every filtered group and redraws the grid with them. An empty
     * filter result leaves the current grid unchanged. A null myClassesData keeps the previously
     * loaded configuration, so loadData must have run first.
     */
    fun refreshViewWithFilteredData(myClassesData : MyClassesData?, filteredData : List<MyClassesParentData>) {
        if (filteredData.isNotEmpty()) {
            val mClassesChildList = arrayListOf<UserClass>()
            for (item in filteredData) {
                item.myClassesChildList?.let {
                    mClassesChildList.addAll(
                        it
                    )
                }
            }
            MooLog.d("MYCLASSESTAG", mClassesChildList.size.toString())
            // Must be set before reloadData, because getCellData reads the field to choose the
            // week from the first class.
            userClassList = mClassesChildList
            if (myClassesData != null) {
                this.myClassesData = myClassesData
            }
            reloadData(mClassesChildList)
        }
    }
    /**
     * Redoes loadData's rebuild for a filtered list, with three differences. It keeps the current
     * minuteHeight and minBlockWidth, does not toggle the filter icon, and its STARTTIME and
     * STARTENDTIME labels end with the localized "hrs" text.
     */
    private fun reloadData(userClassList: List<UserClass>) {
        days.clear()
        time.clear()
        days = myClassesData.configuration.columnsHeaderKeys.toMutableList()
        if(myClassesData.configuration.rowHeaders != null) {
            myClassesData.configuration.rowHeaders?.let { list ->
                when (myClassesData.configuration.rowHeaderType) {
                    "STARTTIME" -> {
                        for (headerItem in list) {
                            val hours: String = toLocalTime(headerItem.startTime) + " ${myClassesListFragment.getString("hrs")}"
                            val t = Header(headerItem.startTime, headerItem.endTime, hours)
                            time.add(t)
                        }
                    }
                    "STARTENDTIME" -> {


                        for (headerItem in list) {
                            val hours: String = toLocalTime(headerItem.startTime) + " - " + toLocalTime(headerItem.endTime) + " ${myClassesListFragment.getString("hrs")}"
                            val t = Header(headerItem.startTime, headerItem.endTime, hours)

                            time.add(t)
                        }
                    }
                    "STRING" -> {
                        for (headerItem in list) {
                            val t = Header(
                                headerItem.startTime,
                                headerItem.endTime,
                                headerItem.label
                            )
                            time.add(t)
                        }
                    }
                }
                val startTime = list[0].startTime
                val endTime = list[0].endTime
                setTimeCellHeight(startTime, endTime)
            }
        }
        defHeaderCellWidth = getCellWidth(days.size - 1)
        defHeaderDescriptorWidth =
            (defHeaderCellWidth / 1.5).toInt()
        defTimeCellWidth = defHeaderDescriptorWidth
        matrixBluePrint = MatrixBluePrint(getCellData())
        layout.removeAllViews()
        columnHeaders.removeAllViews()
        init(userClassList)
    }

    /**
     * Looks up the parts of an inflated schedule_data_cell view once so the drawing code can fill
     * them in. Each cast throws if an id is missing or belongs to a view of another type.
     */
    class ViewHolders(itemView: View) {

        val overlayView = itemView.findViewById<View>(R.id.overlay_view) as CardView
        val borderCardview = itemView.findViewById<View>(R.id.borderCardview) as CardView
        val cardView = itemView.findViewById<View>(R.id.cardView) as CardView
        val constraint = itemView.findViewById<View>(R.id.constraint) as ConstraintLayout
        val subject = itemView.findViewById<View>(R.id.subject) as MooText
        val divider = itemView.findViewById<View>(R.id.divider) as MooShape
        val location = itemView.findViewById<View>(R.id.location) as MooText
        val section = itemView.findViewById<View>(R.id.section) as MooText
        val iconContainer = itemView.findViewById<View>(R.id.iconContainer) as ConstraintLayout
        val mainProfessorMessagesIcon  = itemView.findViewById<View>(R.id.main_professor_messages_icon) as MooImage
        val profMessagesIcon  = itemView.findViewById<View>(R.id.prof_messages_icon) as MooImage
        val eventMessagesIcon  = itemView.findViewById<View>(R.id.event_messages_icon) as MooImage

    }
}
