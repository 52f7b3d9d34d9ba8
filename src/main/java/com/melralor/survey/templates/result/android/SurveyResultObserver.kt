/*
 * Fills a ResultFragment's screen from a (survey id, Result) pair and ignores pairs for any other
 * survey. The five certificate views are shown or hidden together, depending on whether the result
 * carries a certificate URL.
 */
package com.melralor.survey.templates.result.android

import android.view.View
import androidx.lifecycle.Observer
import com.melralor.core.ui.components.GenericStatesLayout
import com.melralor.survey.module.data.Result

/**
 * Shows the result of the fragment's survey; the certificate rows only when the result has one.
 */
internal class SurveyResultObserver(private val fragment: ResultFragment) : Observer<Pair<String, Result>?> {

    override fun onChanged(data: Pair<String, Result>?) {
        // A null pair, or one whose first element is not this fragment's survey id, returns
        // without touching the screen.
        val result = data?.takeIf { it.first == fragment.survey.id }?.second ?: return
        with(fragment.binding) {
            headerText.text = result.title ?: fragment.survey.name
            descriptionText.text = result.description ?: ""
            certificateId.text = result.certificateId ?: ""
            certificateValidityTime.text = result.validityDate ?: ""
            val certificate = if (result.certificateUrl != null) View.VISIBLE else View.GONE
            listOf(certificateLabel, certificateId, certificateDownload, certificateValidityLabel, certificateValidityTime)
                .forEach { it.visibility = certificate }
            // The listener reads the URL again at click time and does nothing if it is null.
            certificateDownload.setOnClickListener { result.certificateUrl?.let { fragment.requestAndDownload(it) } }
            statesLayout.setState(GenericStatesLayout.State.NONE)
        }
    }
}
