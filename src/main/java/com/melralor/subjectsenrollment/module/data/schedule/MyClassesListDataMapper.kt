/*
 * Converts the schedule API payload, made of MyClassesListApi's nested types, into the app's
 * MyClassesData model. mapFrom splits the payload into weeks, configuration, class list and filter
 * data and hands each part to its own private mapper, and these mappers call per-element helpers
 * in turn. Lists are copied into new mutable lists. A null input stays null, except for the class
 * list, which becomes an empty list.
 */
package com.melralor.subjectsenrollment.module.data.schedule

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.utils.Mapper
import com.melralor.subjectsenrollment.module.data.Alert
import com.melralor.subjectsenrollment.module.data.Colors
import com.melralor.subjectsenrollment.module.data.ColumnsHeaderKeys
import com.melralor.subjectsenrollment.module.data.Header
import com.melralor.subjectsenrollment.module.data.MoreDetail
import com.melralor.subjectsenrollment.module.data.MyClassesData
import com.melralor.subjectsenrollment.module.data.ProgramContext
import com.melralor.subjectsenrollment.module.data.ScheduleConfiguration
import com.melralor.subjectsenrollment.module.data.UserClass
import com.melralor.subjectsenrollment.module.data.Weeks

internal class MyClassesListDataMapper : Mapper<MyClassesListApi.DataZ, MyClassesData>() {

    /**
     * Argument order must match MyClassesData's constructor: weeks, configuration, classes, then
     * filter data.
     */
    override fun mapFrom(from: MyClassesListApi.DataZ): MyClassesData =

        MyClassesData(
            mapWeeks(from.weeks),
            mapConfig(from.configuration),
            userClassListMapper(from.list),
            mapFilterData(from.filterData)
        )

    /**
     * The times, rowHeaderType and separators pass through unchanged; only the two header lists
     * are rebuilt.
     */
    private fun mapConfig(from: MyClassesListApi.ConfigurationZ): ScheduleConfiguration =
        ScheduleConfiguration(
            startTime = from.startTime,
            endTime = from.endTime,
            rowHeaderType = from.rowHeaderType,
            columnsHeaderKeys = mapHeadersKeys(from.columnsHeaderKeys),
            separators = from.separators,
            rowHeaders = mapRowHeaders(from.rowHeaders)
        )

    private fun mapHeadersKeys(from: List<MyClassesListApi.ColumnsHeaderKeysZ>): List<ColumnsHeaderKeys> {
        val list = mutableListOf<ColumnsHeaderKeys>()
        from.forEach {
            list.add(ColumnsHeaderKeys(it.label, it.value))
        }
        return list
    }

    /**
     * A missing rowHeaders list stays null rather than becoming empty, so callers must tell a
     * missing list apart from an empty one.
     */
    private fun mapRowHeaders(rowHeaders: List<MyClassesListApi.Header>?): List<Header>? {
        if(rowHeaders == null) return null

        val list = mutableListOf<Header>()
        rowHeaders.forEach {
            // typeData is optional, so a header without it gets a null label instead of failing.
            list.add(Header(it.startTime, it.endTime, it.typeData?.label))
        }
        return list
    }

    /**
     * Unlike the other list mappers here, a null class list yields an empty list, so MyClassesData
     * always receives a non-null class list.
     */
    private fun userClassListMapper(from: List<MyClassesListApi.UserClassZ>?): List<UserClass> {

        val list = mutableListOf<UserClass>()
        if (from != null) {
            from.forEach {
                list.add(userClassMapper(it))
            }

        } else
        {
            return mutableListOf<UserClass>() }

        return list

    }

    /**
     * programContext is read from inside the source subjectContext and mapped on its own, so the
     * UserClass holds it next to the SubjectContext rather than inside it. Colors are copied field
     * by field into Colors in background, separator, border, text order.
     */
    private fun userClassMapper(from: MyClassesListApi.UserClassZ): UserClass =

        UserClass(
            startTime = from.startTime,
            endTime = from.endTime,
            day = from.day,
            type = from.type,
            location = from.location,
            section = from.section,
            message = from.message,
            alerts = mapAlert(from.alerts),
            events = from.events,
            moreDetails = mapMoreDetails(from.moreDetails),
            subjectContext = mapSubjectContext(from.subjectContext),
            programContext = mapProgramContext(from.subjectContext.programContext),
            upComing = from.upComing,
            upComingDifference = from.upComingDifference,
            columnIndex =  from.columnIndex,
            colors = Colors(from.colors.background,
                from.colors.separator_color,
                from.colors.border_color,
                from.colors.text),
            typeId = from.typeId
            )


    /**
     * A null list maps to null, and an empty list stays empty.
     */
    private fun mapMoreDetails(from: List<MyClassesListApi.MoreDetailZ>?): List<MoreDetail>? {
        return if(from == null) null else {

            val list = mutableListOf<MoreDetail>()
            from.forEach {
                list.add(MoreDetail(key = it.key, value = it.value))
            }
            list
        }
    }

    private fun mapAlert(from: List<MyClassesListApi.AlertZ>?): List<Alert>? {
        return if (from == null) null else {

            val list = mutableListOf<Alert>()
            from.forEach {
                list.add(Alert(it.message, it.date))
            }
            list
        }
    }

    /**
     * The API's mooSubjectToken becomes the token field; the other fields keep their names.
     */
    private fun mapSubjectContext(from: MyClassesListApi.SubjectContextZ): SubjectContext {
       return SubjectContext(
               token = from.mooSubjectToken,
               name = from.name,
               displayCode = from.displayCode,
               style = from.style,
               modality = from.modality
       )
    }

    /**
     * Returns null early when the subject has no program context; otherwise mooProgramToken fills
     * the third constructor slot.
     */
    private fun mapProgramContext(from: MyClassesListApi.ProgramContextZ?):  ProgramContext? {
        from?: return null
        return  ProgramContext(from.name, from.term, from.mooProgramToken)
    }

    /**
     * Arguments are positional: previous, current and next week, then the week value.
     */
    private fun mapWeeks(from: MyClassesListApi.WeeksZ): Weeks =  Weeks(from.previousWeek, from.currentWeek, from.nextWeek, from.week)

    private fun mapFilterData(from: MyClassesListApi.FilterDataZ): FilterData {
       val data = FilterData(from.title, mapFilterListItem(from.categoryList))
        return data
    }

    private fun mapFilterListItem(from: List<MyClassesListApi.FilterItemZ>): List<FilterItem> {
        val list = mutableListOf<FilterItem>()
        from.forEach {
            list.add(mapFilterItem(it))
        }

        return list
    }

    /**
     * Every category starts selected, whatever the payload says; categoryName becomes the title
     * and categoryId the id.
     */
    private fun mapFilterItem(from: MyClassesListApi.FilterItemZ): FilterItem =
        FilterItem(title = from.categoryName, id = from.categoryId, isSelected = true)

}
