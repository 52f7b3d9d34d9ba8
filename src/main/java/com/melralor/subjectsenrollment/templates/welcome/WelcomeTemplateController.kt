/*
 * Builds the welcome screen's fragment, tags it with this template's id, and forwards each welcome
 * action to the module controller. Construction creates a WelcomeFragment whose arguments carry
 * the configuration id. show then pushes whatever fragment view holds at that moment. Every load
 * call casts the module controller to WelcomeModule, so that controller must implement it or the
 * call throws a ClassCastException.
 */
package com.melralor.subjectsenrollment.templates.welcome

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.subjectsenrollment.module.WelcomeModule
import com.melralor.subjectsenrollment.module.WelcomeTemplate
import com.melralor.subjectsenrollment.module.data.SubjectType
import com.melralor.subjectsenrollment.templates.welcome.android.WelcomeFragment

class WelcomeTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), WelcomeTemplate, WelcomeController {

    override var view: MooFragment

    init {
        val moduleView: MooFragment = WelcomeFragment()
        // esto permite pasar los datos del templateController a la vista nativa (Fragment)
        moduleView.arguments = Bundle().apply {
            // The id is stored under the key templateId, so any reader of these arguments must use
            // that same key.
            putString("templateId", configuration.id)
        }
        this.view = moduleView
    }

    /**
     * Pushes whichever fragment was set on view last, not necessarily the one built in init.
     */
    override fun show() {
        Navigator.push(view)
    }

    override fun loadEnrollment(type: SubjectType) {
        (super.getModuleController() as WelcomeModule).loadEnrollment(type)
    }

    /**
     * The flag is passed straight through to loadRequestList, which is the module method's name
     * rather than loadRequest.
     */
    override fun loadRequest(refreshList: Boolean) {
        (super.getModuleController() as WelcomeModule).loadRequestList(refreshList)
    }

    override fun loadSchedule() {
        (super.getModuleController() as WelcomeModule).loadSchedule()
    }

    override fun loadHolds(holds:List<String>) {
        (super.getModuleController() as WelcomeModule).loadHolds(holds)
    }

}
