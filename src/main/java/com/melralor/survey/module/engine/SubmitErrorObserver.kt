/*
 * Logs each repository submit error under the engine tag, then republishes it, null included,
 * through the engine's submitError LiveData.
 */
package com.melralor.survey.module.engine

import androidx.lifecycle.Observer
import com.melralor.core.implementations.MooLog

internal class SubmitErrorObserver(private val owner: SurveyEngineObservers): Observer<Exception> {
    override fun onChanged(error: Exception?) {
        MooLog.d(SurveyEngine.TAG, "Repository Submit Error: $error")
        owner.engine.submitError.value = error
    }
}
