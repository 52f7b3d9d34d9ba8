/*
 * A dashboard widget that shows today's classes as a horizontal, paged list. getWidgetView
 * inflates the template, then onCreateView builds the adapter and the page indicator, shows the
 * FETCHING state and asks the contract for data with this widget as the callback. The repository
 * answers through passDataToWidget, passWidgetRetry or passWidgetFailure, and each of these
 * updates both the template state and the host state. passDataToWidget keeps only the classes that
 * start today and are not yet over, tags each one with a status code and sorts them by that code.
 * Item clicks are passed straight on to the contract.
 */
package com.melralor.myclasses.widgets.dashboardWidget.ui

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.core.utils.getDate
import com.melralor.core.utils.getDateToString
import com.melralor.core.utils.getStringToDate
import com.melralor.myclasses.R
import com.melralor.myclasses.module.data.MyClassesData
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.module.interfaces.WidgetRepositoryCommunication
import com.melralor.myclasses.widgets.MyClassesWidgetClick
import com.melralor.myclasses.widgets.MyClassesWidgetUiToControllerContract

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.ceil
import kotlin.math.roundToInt

class MyClassesWidget(private val contract: MyClassesWidgetUiToControllerContract, widgetController: MooWidgetController, val showAlertBar: Boolean?) :
    MooWidget(widgetController), WidgetRepositoryCommunication, MyClassesWidgetClick, HostToWidget {

    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate(viewResources) }
    private val widgetLayout: Int = R.layout.myclasses_detail_widget_view
    private lateinit var widgetView: View
    private lateinit var recyclerView: RecyclerView
    internal lateinit var context: Context
    private lateinit var adapter: MyClassesWidgetAdapter
    private var myClassesList: List<UserClass> = emptyList()
    /**
     * Read as a String from the widget configuration's custom map and converted to an Int. It is
     * null when the key is absent.
     */
    private val widgetCount: Int? = (widgetController.getConfiguration().custom?.get("widgetPageCount") as String?)?.toInt()
    private lateinit var paginationLayout: PaginationLayout
    /**
     * Window, in minutes, within which a class counts as starting soon. It is set again in
     * onCreateView.
     */
    private var upComingAt: Int? = 30

    private fun onCreateView(context: Context) {
        this.context = context
        // Unlike widgetCount, this comes from the module controller's configuration, and it falls
        // back to 30 when the key is missing.
        upComingAt = (widgetController.moduleController.getConfiguration().custom?.get("upcomingAt") as String?)?.toInt() ?: 30
        widgetTemplate.setTitleToWidget(moduleName)
        recyclerView = widgetView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = MyClassesWidgetAdapter(myClassesList, this,this, widgetCount,showAlertBar)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        setImageToWidgetState()
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)

        // Links paging of the recycler view to the indicator dots. The controller instance is not
        // stored.
        PageController(recyclerView, paginationLayout)
        widgetTemplate.setState(State.FETCHING)
        // applyTheme styles paginationLayout, so it must run after the assignment above.
        applyTheme()
        // Data is requested last, because the callback path goes through manageClass, which uses
        // the lateinit adapter.
        getData()
    }

    override fun refresh() {
        getData(true)
    }

    private fun setImageToWidgetState() {
        widgetTemplate.getStateLayout().setFetchingImage(getImage("gif_placeholder"))
        widgetTemplate.getStateLayout().setEmptyImage(getImage("gif_placeholder"))
        widgetTemplate.getStateLayout().setRetryImage(getImage("gif_placeholder"))
    }

    override fun getWidgetView(context: Context): View {
        // Setup runs only when inflate returns true. Otherwise the template's existing view is
        // returned unchanged.
        if (widgetTemplate.inflate(context, widgetLayout)) {
            widgetTemplate.getView()?.let {
                widgetView = it
            }
            onCreateView(context)
        }
        return widgetTemplate.getView()!!
    }

    override fun passDataToWidget(data: MyClassesData) {
        manageClass(data)
    }

    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)
    }

    override fun passWidgetFailure(error: Exception) {
        widgetTemplate.setState(State.ERROR, exception = error)
        host?.setState(this, State.ERROR, error)
    }

    override fun myClassesDetailViaWidgetClick(data: UserClass) {
        contract.myClassesDetailViaWidgetClick(data)
    }

    override fun goToMyClassesListViaWidgetClick() {
        contract.goToMyClassesListViaWidgetClick()
    }

    private fun getData(forceUpdate: Boolean = false) {
        // Passing this registers the widget as the receiver of the repository callbacks.
        contract.syncDashboardMyClassesWidget(this, forceUpdate)
    }

    private fun manageClass(data: MyClassesData) {
        val tempList = mutableListOf<UserClass>()
        // A null list leaves tempList empty, so the host still receives DONE below.
        data.list?.also {
            for (i in 0 until it.size) {
                val classStatus = manageClassStatus(it[i])
                val item = it[i]
                // Status 0 (another day, or already finished) drops the class. Kept items are
                // changed in place with their status and their minutes-left text.
                if (classStatus.first != 0) {
                    item.upComing = classStatus.first
                    item.upComingDifference = classStatus.second
                    tempList.add(item)
                }
            }
        }
        // The adapter gets -1 when no class qualifies and 0 otherwise.
        val showLoadMore = if (tempList.size == 0) -1 else 0
        // Ascending sort by status puts classes in progress first, then those starting soon, then
        // later ones. The sort is stable, so equal statuses keep their input order.
        myClassesList = tempList.sortedBy { it.upComing }
        adapter.loadItems(myClassesList, widgetCount, showLoadMore, showAlertBar)
        adapter.notifyDataSetChanged()
        host?.setState(this, State.DONE)
    }

    // Status codes: 0 = not today or already over, 1 = in progress,
    // 2 = starting within upComingAt minutes (second holds minutes left), 3 = later today
    private fun manageClassStatus(item: UserClass): Pair<Int, String> {
        // startDate, endDate and currentDate are used through `!!` further down, so getDate is
        // expected to succeed for both times.
        val startDate = item.startTime.getDate()
        val endDate = item.endTime.getDate()
        val currentDate = getUTCDate()
        var startTime: Long? = startDate?.time
        var endTime: Long? = endDate?.time
        var currentTime: Long? = currentDate.time

        // Formatting to day precision and parsing back drops the time of day. Two moments on the
        // same calendar day then compare equal.
        val convertedStartDate = startDate.getDateToString("dd-MM-yyyy")
        val convertedStartDateFormat = convertedStartDate.getStringToDate("dd-MM-yyyy")
        val convertedEndDate = endDate.getDateToString("dd-MM-yyyy")
        val convertedEndDateFormat = convertedEndDate.getStringToDate("dd-MM-yyyy")
        val convertedCurrentDate = currentDate.getDateToString("dd-MM-yyyy")
        val convertedCurrentDateFormat = convertedCurrentDate.getStringToDate("dd-MM-yyyy")
        var currentStatus: Pair<Int, String> = Pair(0, "")
        // Only the start day is compared with today, so a class that began on an earlier day gets
        // status 0 even if it is still running.
        if (convertedStartDateFormat == convertedCurrentDateFormat) {
            // The branches are checked in order. Status 3 is reached only when the class starts
            // more than upComingAt minutes from now.
            when {
                (endTime!! < currentTime!!) -> currentStatus = Pair(0, "")

                (endTime!! >= currentTime!! && startTime!! <= currentTime) -> currentStatus = Pair(1, "")
                (startTime!! <= currentTime + (upComingAt!!.toInt() * 60 * 1000)) -> {
                    // The millisecond difference is turned into minutes and rounded up. For
                    // example, a start 7.5 minutes away becomes 8, so the pair is (2, "8").
                    val total = ceil((startTime!!.toDouble() - currentTime!!) / (60 * 1000)).roundToInt()
                    currentStatus = Pair(2, total.toString())
                }
                else -> currentStatus = Pair(3, "")
            }
        } else {
            currentStatus = Pair(0, "")
        }
        return  currentStatus
    }

    /**
     * The same formatter, set to UTC, does both the format and the parse. The returned Date is
     * therefore the current instant at millisecond precision.
     */
    private fun getUTCDate(dateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): Date {
        val date = Date()
        val dateFormatter = SimpleDateFormat(dateFormat, Locale.getDefault())
        dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormatter.parse(dateFormatter.format(date))
    }

    private fun applyTheme() {
        // If the theme defines "slider_circle", that style is applied to the pagination indicator.
        val theImage = theme.getStyle("slider_circle")
        theImage?.let {
            paginationLayout.setStyle(it)
        }
    }

}
