/*
 * Activity of the survey module. onCreate takes the SurveyEngine from its SurveyController and
 * creates a SurveyViewModel through a factory, scoped to this activity, so fragments asking the
 * same provider get this instance.
 */
package com.melralor.survey.module.android

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.survey.module.SurveyController

/**
 * The module's activity; builds the [SurveyViewModel] its fragments share.
 */
class SurveyActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val surveyEngine = (getController() as SurveyController).surveyEngine
        // The factory ignores modelClass and always builds a SurveyViewModel, hence the unchecked
        // cast. The result of get is discarded, but the instance stays in the activity's
        // ViewModelStore.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SurveyViewModel(surveyEngine) as T
        }).get(SurveyViewModel::class.java)
    }
}
