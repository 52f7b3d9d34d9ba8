/*
 * Turns a list of withholding strings into WithholdingItem rows and shows them in one
 * WithholdingsListFragment, which is created with the controller and reused on every show call.
 * The fragment gets its data through its arguments Bundle, which holds the template id from
 * construction and the item list written just before navigation.
 */
package com.melralor.subjectsenrollment.templates.withholdings

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.subjectsenrollment.module.WithholdingsTemplate
import com.melralor.subjectsenrollment.module.data.WithholdingItem
import com.melralor.subjectsenrollment.templates.withholdings.android.WithholdingsListFragment

class WithholdingsTemplateController(configuration: TemplateConfiguration): MooTemplateController(configuration), WithholdingsTemplate {
    override var view: MooFragment = WithholdingsListFragment()

    init {
        (view as WithholdingsListFragment).arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }

    override fun show(holds: List<String>) {
        val withHolding = arrayListOf<WithholdingItem>()
        holds.forEachIndexed { index, it ->
            withHolding.add(index, WithholdingItem(pendingItemTitle = it))
        }
        // Written into the existing arguments Bundle so the fragment's onCreateView can read it,
        // and stored as an ArrayList because putSerializable needs a Serializable value.
        view.arguments?.putSerializable("withHolding", withHolding)
        Navigator.push(view)
    }
}
