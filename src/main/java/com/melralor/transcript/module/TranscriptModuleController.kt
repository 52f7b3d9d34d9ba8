/*
 * Entry point of the transcript module. On the "show" event it pushes the list template, first
 * starting TranscriptActivity when the Navigator says the module needs its activity. It also
 * exposes one lazily built Repository, which the activity hands to its view model.
 */
package com.melralor.transcript.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.transcript.module.data.Repository
import com.melralor.transcript.module.ui.TranscriptActivity
import com.melralor.transcript.templates.list.TranscriptTemplateController

/**
 * The transcript: the program's summary and semesters ("show"), and the full summary.
 */
class TranscriptModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration) {

    companion object {
        const val TAG = "TranscriptModuleController"
        const val LIST_TEMPLATE = "list"
        const val SUMMARY_TEMPLATE = "summary"
    }

    /**
     * Built on first access and then reused, so every screen of this module reads the same cache,
     * keyed by moduleId.
     */
    val repository by lazy { Repository(moduleId) }

    override fun getActivity(): Class<out MooActivity> = TranscriptActivity::class.java

    override fun load(event: String, context: MooContext?) {
        // Any other event is ignored.
        if (event != "show") return
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(activity, moduleId, object : MooActivityListener() {
                // The template is pushed only after the activity exists, so its fragments can
                // reach the view model that the activity creates.
                override fun onCreated() {
                    show(LIST_TEMPLATE)
                }
            })
        } else {
            show(LIST_TEMPLATE)
        }
    }

    /** Pushes the template [templateId] ("list" or "summary"). */
    fun show(templateId: String) = (getInstanceTemplateController(templateId) as TranscriptTemplateController).show()
}
