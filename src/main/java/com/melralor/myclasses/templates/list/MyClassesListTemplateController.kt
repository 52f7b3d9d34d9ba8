/*
 * Holds the list fragment for the template and pushes it on request. Before pushing, it stores the
 * class to select in the fragment's arguments, where the fragment reads it each time it draws the
 * list.
 */
package com.melralor.myclasses.templates.list

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.templates.list.ui.MyClassesListFragment

/**
 * The week's class list.
 */
class MyClassesListTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration) {

    override var view: MooFragment = MooFragment.newInstance(::MyClassesListFragment, configuration.id)
        protected set

    /**
     * Pushes the list; [userClass], when given, is scrolled to and expanded.
     */
    fun show(userClass: UserClass?) {
        // Nothing is stored when no class is given or when the fragment has no arguments bundle.
        userClass?.let { view.arguments?.putSerializable(MyClassesListFragment.SELECTED_CLASS, it) }
        Navigator.push(view)
    }
}
