/*
 * The controller builds one RequestListFragment when it is constructed and reuses it for every
 * show call. The fragment carries the template id in its arguments. show writes the refresh flag
 * into that same bundle and then pushes the fragment through Navigator. Picking a request detail
 * is passed on to the module controller, which must be a RequestModule.
 */
package com.melralor.subjectsenrollment.templates.requestlist

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.subjectsenrollment.module.RequestModule
import com.melralor.subjectsenrollment.module.RequestTemplate
import com.melralor.subjectsenrollment.module.data.RequestData
import com.melralor.subjectsenrollment.module.data.RequestItem
import com.melralor.subjectsenrollment.templates.RequestListUiToTemplateContract
import com.melralor.subjectsenrollment.templates.requestlist.android.RequestListFragment

class RequestListTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), RequestTemplate,
    RequestListUiToTemplateContract {
    /**
     * Assigned once in init, and only subclasses can replace it.
     */
    override var view: MooFragment
        protected set
    init {
        val frag = RequestListFragment()
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        frag.arguments = bundle
        view = frag
    }

    override fun show(refreshList: Boolean) {
        // The existing arguments bundle is changed in place, so each call overwrites the previous
        // refresh flag.
        val bundle: Bundle? = view.arguments
        bundle?.putBoolean("refreshList", refreshList)
        Navigator.push(view)
    }

    /**
     * The cast throws if the module controller is not a RequestModule.
     */
    override fun loadRequestDetail(requestItem: RequestItem, requestData: RequestData) {
        (moduleController as RequestModule).goToRequestCompose(requestItem, requestData)
    }
}
