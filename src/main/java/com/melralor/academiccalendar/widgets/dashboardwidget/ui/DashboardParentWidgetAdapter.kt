/*
 * Shows one card per CalendarType, each with the current month's name in the configured app
 * language, the calendar's title, a horizontal strip of that calendar's date-wise events run by
 * DashboardWidgetAdapter, and up to three event lines beneath it. loadItems must be called first,
 * because the item count stays zero until the row list is set. Event lines are filled by setEvent,
 * either while a card is bound (from the last list received through eventList) or later, when a
 * strip passes an event list back through its callback. On each bind, theme styles are applied
 * before the event lines. Card taps go to AcademicCalendarWidgetClick with that card's calendar
 * title.
 */
package com.melralor.academiccalendar.widgets.dashboardwidget.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.utils.yearMonth
import com.melralor.academiccalendar.R
import com.melralor.academiccalendar.module.data.CalendarType
import com.melralor.academiccalendar.module.data.DateWiseEvent
import com.melralor.academiccalendar.module.data.EventList
import com.melralor.academiccalendar.widgets.AcademicCalendarWidgetClick
import com.melralor.academiccalendar.widgets.WidgetChildToParentAdapter
import com.melralor.core.implementations.MooLanguageHelper
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import java.util.Locale
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Also implements WidgetChildToParentAdapter itself, so child callbacks sent straight to this
 * adapter act on the most recently created row through the holder field.
 */
class DashboardParentWidgetAdapter(
    val context: Context,
    private var dashboardWidget: DashboardWidget,
    private var academicCalendarWidgetClick: AcademicCalendarWidgetClick,
) :
    RecyclerView.Adapter<DashboardParentWidgetAdapter.ViewHolder>(), WidgetChildToParentAdapter {
    /**
     * Rows, one per calendar, set only by loadItems. It is lateinit, so getItemCount checks
     * isInitialized before reading it.
     */
    private lateinit var gList: List<CalendarType>
    private var month = ""
    /**
     * The last list passed to eventList. It stays empty until then, so cards bound before any
     * events arrive show the no-events message.
     */
    private var geventList: List<EventList> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.widget_parent_row, parent, false)
        // Both ViewHolder objects wrap the same inflated view. The field therefore points at the
        // views of the most recently inflated row, even though a different holder object is
        // returned.
        holder = ViewHolder(view)
        return ViewHolder(view)
    }

    /**
     * Read by eventList and onChildItemClick, which do nothing while it is still null before the
     * first row is created.
     */
    var holder: ViewHolder? = null

    /**
     * Replaces the rows and month without calling any notify method on this adapter.
     */
    fun loadItems(list: List<CalendarType>, month: String) {
        this.gList = list
        this.month = month
    }

    override fun getItemCount(): Int {
        // Before loadItems the lateinit list is unset, so the adapter reports zero rows instead of
        // throwing.
        if (!this::gList.isInitialized)
            return 0
        return gList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This calendar's DateWiseEvent list, which feeds the card's horizontal strip in
        // loadChild.
        val list = gList[position].list

        // The label is always the current month, as a full month name from the "MMMM" pattern. For
        // example, language "es-MX" on a March date gives "marzo". With no language set, the
        // device default locale is used.
        holder.monthName.text =
            DateTimeFormatter.ofPattern(
                "MMMM",
                MooLanguageHelper.getLanguage()?.let { getConfigLangLocale(it) } ?: Locale.getDefault()
            ).format(LocalDate.now().yearMonth)


        holder.calendarType.text = gList[position].calendarTitle
        holder.calendarTypeUnderline
        // Position is captured at bind time, so a tap, direct or via performClick, opens the
        // calendar title shown on this card.
        holder.cardView.setOnClickListener {
            academicCalendarWidgetClick.goToTheList(gList[position].calendarTitle)
        }
        // Holders are reused between rows, so old titles are cleared before setEvent fills the
        // lines needed for the current count.
        holder.message1.text = ""
        holder.message2.text = ""
        holder.message3.text = ""
        holder.recyclerView
        // The theme goes first so that, for an empty list, setEvent's listNoEvent style is applied
        // after, and overrides, the eventTitle style on noEventMessage.
        applyTheme(holder)
        loadChild(holder, list)
        // geventList is shared by all rows, so every card bound here shows the same stored list
        // until its own strip reports events through loadChild's callback.
        setEvent(geventList, holder)

    }


    /**
     * Expects "language-REGION", e.g. "es-MX" gives Locale("es", "MX"); a value with no hyphen
     * gives a language-only locale.
     */
    private fun getConfigLangLocale(newLanguage: String): Locale {
        // Parts after the second are ignored: "en-US-x" splits into three parts and gives
        // Locale("en", "US").
        val extractedLanguage = newLanguage.split("-")
        if (extractedLanguage.size < 2)
            return Locale(extractedLanguage[0])
        return Locale(extractedLanguage[0], extractedLanguage[1])
    }

    private fun setEvent(list: List<EventList>, holder: ViewHolder?) {
        if (holder == null)
            return
        // Icons are reset first, so an event without a category colour does not keep the colour
        // of the event shown before it.
        holder.message1Icon.setBackgroundResource(R.color.academiccalendar_inactive)
        holder.message2Icon.setBackgroundResource(R.color.academiccalendar_inactive)
        holder.message3Icon.setBackgroundResource(R.color.academiccalendar_inactive)
        // Only three event lines exist, so the count decides which rows are visible and whether
        // the last row holds a title or a summary.
        when (list.size) {
            0 -> {
                holder.linearLayout1.visibility = View.GONE
                holder.linearLayout2.visibility = View.GONE
                holder.linearLayout3.visibility = View.GONE
                // The text comes from the widget's string table under the key "noEvents", and any
                // listNoEvent style is applied on top.
                holder.noEventMessage.text = dashboardWidget.getString("noEvents")
                holder.noEventMessage.visibility = View.VISIBLE
                val style = dashboardWidget.getTheme().getStyle("academiccalendar_dashboardWidget_listNoEvent")
                if (style != null)
                    holder.noEventMessage.setStyle(style)
            }

            1 -> {
                holder.linearLayout1.visibility = View.VISIBLE
                holder.linearLayout2.visibility = View.GONE
                holder.linearLayout3.visibility = View.GONE
                holder.noEventMessage.visibility = View.GONE
                holder.message1.text = list[0].eventTitle
                // Color is applied only when both category and colorCode exist; otherwise the icon
                // keeps the inactive colour set above.
                list[0].category?.let { category ->
                    category.colorCode?.let { color ->
                        holder.message1Icon.setBackgroundColor(
                            MooResources.getColor(
                                color
                            )
                        )
                    }
                }
            }

            2 -> {
                holder.linearLayout1.visibility = View.VISIBLE
                holder.linearLayout2.visibility = View.VISIBLE
                holder.linearLayout3.visibility = View.GONE
                holder.noEventMessage.visibility = View.GONE
                holder.message1.text = list[0].eventTitle
                holder.message2.text = list[1].eventTitle

                list[0].category?.let { category ->
                    category.colorCode?.let { color ->
                        holder.message1Icon.setBackgroundColor(
                            MooResources.getColor(
                                color
                            )
                        )
                    }
                }

                list[1].category?.let { category ->
                    category.colorCode?.let { color ->
                        holder.message2Icon.setBackgroundColor(
                            MooResources.getColor(
                                color
                            )
                        )
                    }
                }
            }

            3 -> {
                holder.linearLayout1.visibility = View.VISIBLE
                holder.linearLayout2.visibility = View.VISIBLE
                holder.linearLayout3.visibility = View.VISIBLE
                holder.noEventMessage.visibility = View.GONE
                holder.message1.text = list[0].eventTitle
                holder.message2.text = list[1].eventTitle
                holder.message3.text = list[2].eventTitle

                list[0].category?.let { category ->
                    category.colorCode?.let { color ->
                        holder.message1Icon.setBackgroundColor(
                            MooResources.getColor(
                                color
                            )
                        )
                    }
                }

                list[1].category?.let { category ->
                    category.colorCode?.let { color ->
                        holder.message2Icon.setBackgroundColor(
                            MooResources.getColor(
                                color
                            )
                        )
                    }
                }

                list[2].category?.let { category ->
                    category.colorCode?.let { color ->
                        holder.message3Icon.setBackgroundColor(
                            MooResources.getColor(
                                color
                            )
                        )
                    }
                }
            }

            else -> {
                // Four or more events: lines one and two show the first two titles, and line three
                // shows how many remain. Line three's icon keeps the inactive colour.
                holder.linearLayout1.visibility = View.VISIBLE
                holder.linearLayout2.visibility = View.VISIBLE
                holder.linearLayout3.visibility = View.VISIBLE
                holder.noEventMessage.visibility = View.GONE
                holder.message1.text = list[0].eventTitle
                holder.message2.text = list[1].eventTitle
                list[0].category?.let { category ->
                    category.colorCode?.let { color ->
                        holder.message1Icon.setBackgroundColor(
                            MooResources.getColor(
                                color
                            )
                        )
                    }
                }

                list[1].category?.let { category ->
                    category.colorCode?.let { color ->
                        holder.message2Icon.setBackgroundColor(
                            MooResources.getColor(
                                color
                            )
                        )
                    }
                }
                // Worked example: 5 events show two titles and then "3" followed by the widget's
                // "more" string.
                holder.message3.text =
                    (list.size - 2).toString() + " " + dashboardWidget.getString("more")
            }
        }
    }

    /**
     * A new child adapter is built on every bind. Its callbacks are tied to this row's holder
     * rather than the adapter-wide holder field.
     */
    private fun loadChild(holder: ViewHolder, list: List<DateWiseEvent>) {
        // The strip reports to its own card, so each card shows its own calendar's events for
        // today and a day tap opens its own calendar.
        val recyclerAdapter =
            DashboardWidgetAdapter(list, dashboardWidget, object : WidgetChildToParentAdapter {
                // Clicking a day in the strip runs this card's own click listener, so it opens the
                // calendar bound to this card.
                override fun onChildItemClick() {
                    holder.cardView.performClick()
                }

                override fun eventList(eventList: List<EventList>) {
                    // Events reported by the strip replace this card's event lines only. They do
                    // not update geventList.
                    setEvent(eventList, holder)
                }
            })

        // Layout Managers:
        holder.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // Adapter:
        holder.recyclerView.adapter = recyclerAdapter
        // The adapter was just attached, so the whole strip is drawn from the new list.
        recyclerAdapter.notifyDataSetChanged()
    }

    /**
     * Each style is optional: a missing key leaves that view as the layout inflated it. From the
     * background style, only backgroundColor is used, and only when it is set.
     */
    fun applyTheme(holder: ViewHolder) {
        val theme = dashboardWidget.getTheme()
        var style = theme.getStyle("academiccalendar_dashboardWidget_background")
        if (style != null) {
            style.backgroundColor?.let {
                holder.cardView.setCardBackgroundColor(it)
            }
        }
        style = theme.getStyle("academiccalendar_dashboardWidget_monthLabel")
        if (style != null)
            holder.monthName.setStyle(style)
        style = theme.getStyle("academiccalendar_dashboardWidget_calenderName")
        if (style != null)
            holder.calendarType.setStyle(style)
        style = theme.getStyle("academiccalendar_dashboardWidget_calenderModalView")
        if (style != null)
            holder.calendarTypeUnderline.setStyle(style)
        style = theme.getStyle("academiccalendar_dashboardWidget_separator")
        if (style != null)
            holder.separator.setStyle(style)
        style = theme.getStyle("academiccalendar_dashboardWidget_eventTitle")
        if (style != null) {
            holder.message1.setStyle(style)
            holder.message2.setStyle(style)
            holder.message3.setStyle(style)
            // noEventMessage shares the eventTitle style here. setEvent restyles it when the list
            // is empty.
            holder.noEventMessage.setStyle(style)
        }
    }

    /**
     * Stores the list for rows bound later and redraws the most recently created row right away.
     * Other visible cards stay as they were.
     */
    override fun eventList(eventList: List<EventList>) {
        geventList = eventList
        holder?.let { setEvent(eventList, it) }
    }

    override fun onChildItemClick() {
        // performClick runs the listener set in onBindViewHolder, so goToTheList receives the
        // title bound to that card. Nothing happens before any row exists.
        holder?.cardView?.performClick()
    }

    /**
     * Looks up every child view once per inflated row. Each id must exist in widget_parent_row,
     * because a null lookup assigned to these non-null properties fails when the holder is built.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.constraint)
        val noEventMessage: MooText = itemView.findViewById(R.id.no_event_message)
        val monthName: MooText = itemView.findViewById(R.id.month_name)
        val calendarType: MooText = itemView.findViewById(R.id.calendar_type)
        val calendarTypeUnderline: MooText = itemView.findViewById(R.id.calendar_type_underline)
        val separator: MooText = itemView.findViewById(R.id.separator)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
        val linearLayout1: LinearLayout = itemView.findViewById(R.id.linearLayout1)
        val message1Icon: MooShape = itemView.findViewById(R.id.message1_icon)
        val message1: MooText = itemView.findViewById(R.id.message1)
        val linearLayout2: LinearLayout = itemView.findViewById(R.id.linearLayout2)
        val message2Icon: MooShape = itemView.findViewById(R.id.message2_icon)
        val message2: MooText = itemView.findViewById(R.id.message2)
        val linearLayout3: LinearLayout = itemView.findViewById(R.id.linearLayout3)
        val message3Icon: MooShape = itemView.findViewById(R.id.message3_icon)
        val message3: MooText = itemView.findViewById(R.id.message3)

    }
}
