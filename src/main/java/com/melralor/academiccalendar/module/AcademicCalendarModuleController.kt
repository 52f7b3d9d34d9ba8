/*
 * Routes this module's navigation events to either the list template or the detail template.
 * Incoming JSON context is decoded into an AcademicCalendarContext, or null if decoding fails.
 * Every display goes through show, which skips any template missing from the configuration. If the
 * current activity belongs to another module, show opens this module's activity and, once it is
 * created, clears the filter data and pushes the template. Otherwise it pushes straight away. push
 * casts the template controller by template name, so each configured controller must implement the
 * matching template interface.
 */
package com.melralor.academiccalendar.module

import com.melralor.academiccalendar.module.data.AcademicCalendarContext
import com.melralor.academiccalendar.module.data.EventList
import com.melralor.academiccalendar.module.data.Repository
import com.melralor.academiccalendar.module.interfaces.AcademicCalendarDetailTemplate
import com.melralor.academiccalendar.module.interfaces.AcademicCalendarModule
import com.melralor.academiccalendar.module.interfaces.AcademicCalendarTemplate
import com.melralor.academiccalendar.module.ui.AcademicCalendarActivity
import com.melralor.core.implementations.BaseContext
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class AcademicCalendarModuleController(configuration: ModuleConfiguration) :
    MooModuleController(configuration),
    AcademicCalendarModule {

    companion object {
        const val TAG = "AcademicCalendarModuleController"
    }

    /**
     * Lazy, so the repository keyed by moduleId is built only on first use, not during init.
     */
    val repository: Repository by lazy {
        Repository(moduleId)
    }

    init {
        registerContext()
    }

    /**
     * Unknown keys are ignored and lenient parsing is on, so extra or loosely quoted fields still
     * decode. Any exception during decoding returns null instead of propagating.
     */
    override fun getContext(context: JsonElement, type: String): BaseContext? {
        return try {
            Json { ignoreUnknownKeys = true; isLenient = true }.decodeFromJsonElement(AcademicCalendarContext.serializer(), context)
        } catch (e: Exception) {
            null
        }
    }

    override fun getActivity(): Class<MooActivity> {
        return AcademicCalendarActivity::class.java as Class<MooActivity>
    }

    /**
     * "show" and "list" both open the list with an empty type. Unknown events do nothing.
     */
    override fun load(event: String, context: MooContext?) {
        when (event) {
            "show" -> {
                show(Templates.list.name)
            }
            "list" -> {
                show(Templates.list.name)
            }
            "showDetail" -> {
                showDetail(context)
            }
        }
    }

    /**
     * The context entry stored under this module's id carries the event token. If there is no
     * entry, this falls back to the list template rather than showing an empty detail.
     */
    private fun showDetail(context: MooContext?) {
        val contextData = context?.get(moduleId) as AcademicCalendarContext?
        if (contextData != null){
            MooLog.d(TAG, "contextData : " + contextData.token)
            show(templateId = Templates.detail.name,academicCalendarContext = contextData)
        }
        else {
            show(templateId = Templates.list.name)
            MooLog.d(TAG, "contextData : " + "isNull")
        }
    }

    fun loadList(type: String) {
        show(templateId = Templates.list.name,type = type)
    }

    override fun loadEventDetail(data: EventList) {
        show(templateId = Templates.detail.name, eventList = data)
    }

    /**
     * Every template display goes through here. The optional arguments are only passed on to push,
     * which decides which of them apply to the chosen template.
     */
    private fun show(
        templateId: String,
        eventList: EventList? = null,
        type: String = "",
        academicCalendarContext: AcademicCalendarContext? = null
    ) {
        if (configuration.templates[templateId] != null) {
            val controller = getInstanceTemplateController(templateId)
            // Navigation happens only when another module's activity is on top. Pushing before
            // that activity exists would leave no screen to show the template on.
            if (Navigator.getCurrentActivity().moduleId != moduleId) {
                Navigator.navigateWithActivity(
                    activityClass = activity,
                    moduleId = moduleId,
                    listener = object : MooActivityListener() {
                        override fun onCreated() {
                            // Filters are reset only when the module's activity is newly opened.
                            // Pushes within an already open activity keep the current filter
                            // state.
                            clearFilterData()
                            push(templateId, eventList, controller, type, academicCalendarContext)
                        }
                    })
            } else {
                push(templateId, eventList, controller, type, academicCalendarContext)
            }
        }
    }

    internal fun clearFilterData() {
        repository.getKeyData(Templates.list.name)?.list?.forEach {
            repository.clearFilterData(it)
        }
    }

    /**
     * The list template receives only type. The detail template can receive both the event list
     * and the context, and the event list is applied first. Any other templateId is ignored.
     */
    internal fun push(
        templateId: String,
        data: EventList? = null,
        templateController: MooTemplateController?,
        type: String = "",
        academicCalendarContext: AcademicCalendarContext? = null
    ) {
        when (templateId) {
            Templates.list.name -> (templateController as AcademicCalendarTemplate).show(type)
            Templates.detail.name -> {
                if (data != null) (templateController as AcademicCalendarDetailTemplate).show(data)
                if (academicCalendarContext != null) (templateController as AcademicCalendarDetailTemplate).showDetail(
                    academicCalendarContext
                )
            }
        }
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        return when (event) {
            // Only the dashboardWidget event produces a widget. The context is set on the
            // controller before getWidget is called, so the widget can read it; other events
            // return null.
            Templates.dashboardWidget.name -> {
                val controller = getInstanceWidgetController(Templates.dashboardWidget.name)
                controller.context = context
                controller.getWidget()}
            else -> null
        }
    }

}
