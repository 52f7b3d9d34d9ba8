/*
 * Template controller of the survey list. It holds one SurveyListFragment, created with the
 * template id when the controller is constructed. show pushes that fragment, and loadSurvey
 * forwards to the module controller.
 */
package com.melralor.survey.templates.list

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.survey.module.SurveyController
import com.melralor.survey.templates.list.android.SurveyListFragment

/**
 * The survey list, with a tab of available surveys and one of answered surveys.
 */
class ViewController(configuration: TemplateConfiguration) : MooTemplateController(configuration) {

    /**
     * Created once, so every show pushes this same fragment instance.
     */
    override var view: MooFragment = MooFragment.newInstance(::SurveyListFragment, configuration.id)
        protected set

    fun show() = Navigator.push(view)

    /**
     * moduleController must be a SurveyController, or the cast throws.
     */
    fun loadSurvey(id: String) = (moduleController as SurveyController).loadSurvey(id)
}
