package com.melralor.academiccalendar.module.data

import com.melralor.core.datasources.MooApi
import kotlinx.serialization.Serializable

/**
 * Academic calendar endpoint: one list of calendars (each with its events) plus the category
 * filter; AcademicListDataMapper turns it into AcademicData. Dates come as
 * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
 */
class ListApi : MooApi<AcademicData, ListApi.DataListZ>() {

    override val endpoint = "academiccalendar/list"
    override val entity = AcademicData.serializer()
    override val contract = DataListZ.serializer()
    override val mapper = AcademicListDataMapper()

    companion object {
        const val TAG = "ListApi"

        /**
         * Params of the list request: none for the whole calendar, or the event token (deep link
         * to one event) under "academicEventToken".
         */
        fun setListParams(token: String?): Map<String, Any> =
            if (token == null) emptyMap() else mapOf("academicEventToken" to token)
    }

    //region Wire classes
    /** Response data: the calendars and the category filter. */
    @Serializable
    data class DataListZ(
        val academicCalendarList: List<AcademicCalendarListZ>,
        val filterData: FilterDataZ? = null
    )

    /** One calendar (a tab) with its events. */
    @Serializable
    data class AcademicCalendarListZ(
        val title: String,
        val id: String,
        val eventList: List<EventListZ>
    )

    /** One event of a calendar. */
    @Serializable
    data class EventListZ(
        val eventId: String,
        val eventTitle: String,
        val eventStartDate: String,
        val eventDescription: String? = null,
        val descriptionWithHtml: Boolean = false,
        val eventEndDate: String,
        val category: CategoryZ? = null
    )

    /** Category of an event, with its colour code ("#RRGGBB"). */
    @Serializable
    data class CategoryZ(
        val categoryId: String? = null,
        val categoryName: String? = null,
        val colorCode: String? = null
    )

    /** The category filter: its title and its choices. */
    @Serializable
    data class FilterDataZ(
        val title: String,
        val categoryList: List<FilterItemZ>
    )

    /** One category choice of the filter. */
    @Serializable
    data class FilterItemZ(
        val categoryName: String,
        val categoryId: String,
        val colorCode: String? = null
    )
    //endregion
}
