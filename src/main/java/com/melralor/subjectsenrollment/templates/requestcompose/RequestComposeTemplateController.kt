/*
 * Wraps a ComposeDetailFragment as a template: the fragment is built once with its template id,
 * given the request item and data and pushed on each show, then popped when sending succeeds.
 */
package com.melralor.subjectsenrollment.templates.requestcompose

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.subjectsenrollment.module.ComposeRequestTemplate
import com.melralor.subjectsenrollment.module.RequestModule
import com.melralor.subjectsenrollment.module.data.RequestData
import com.melralor.subjectsenrollment.module.data.RequestItem
import com.melralor.subjectsenrollment.templates.ComposeDetailToTemplateContract
import com.melralor.subjectsenrollment.templates.requestcompose.android.ComposeDetailFragment

class RequestComposeTemplateController(configuration: TemplateConfiguration) :
        MooTemplateController(configuration), ComposeRequestTemplate, ComposeDetailToTemplateContract {

    override var view: MooFragment
        protected set

    /**
     * One fragment and arguments bundle serve the controller's whole life, so each show overwrites
     * the previous request's values.
     */
    init {
        view = ComposeDetailFragment()
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        view.arguments = bundle
    }

    override fun show(requestItem: RequestItem, requestData: RequestData) {
        view.arguments?.putSerializable("requestITEM", requestItem)
        view.arguments?.putSerializable("requestDATA", requestData)
        Navigator.push(view)
    }

    /**
     * Pops the compose screen before opening the request list; the cast throws ClassCastException
     * if moduleController is not a RequestModule.
     */
    override fun onMessageSentSucess(refreshList: Boolean) {
        Navigator.pop()
        (moduleController as RequestModule).goToRequestList(refreshList)
    }
}
