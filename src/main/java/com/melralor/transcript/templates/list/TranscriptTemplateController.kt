/*
 * Holds one TranscriptListFragment created with this template's id, and pushes that same fragment
 * through the Navigator each time show is called.
 */
package com.melralor.transcript.templates.list

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.transcript.templates.list.ui.TranscriptListFragment

/**
 * The transcript list, or (template "summary") the full summary.
 */
class TranscriptTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration) {

    override var view: MooFragment = MooFragment.newInstance(::TranscriptListFragment, configuration.id)
        protected set

    /** Pushes the screen. */
    fun show() = Navigator.push(view)
}
