/*
 * Wraps one ListFragment, created with the template's id when the controller is built; show pushes
 * that same instance onto the navigator each time.
 */
package com.melralor.publicdashboard.templates.list

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.publicdashboard.templates.list.android.ListFragment

/**
 * The public dashboard list with its header menu.
 */
class ListTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration) {

    /**
     * Only subclasses can replace the fragment, through the protected setter.
     */
    override var view: MooFragment = MooFragment.newInstance(::ListFragment, configuration.id)
        protected set

    /** Pushes the list. */
    fun show() = Navigator.push(view)
}
