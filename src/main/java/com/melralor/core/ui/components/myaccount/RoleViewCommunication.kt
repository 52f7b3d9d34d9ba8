package com.melralor.core.ui.components.myaccount

import android.view.View

/**
 * What a [RoleAdapter] tells its [MyAccountLayout].
 */
interface RoleClick {

    fun clickOnRole(data: MyAccountData)
}

/**
 * What a [MyAccountLayout] tells its screen.
 */
interface RoleViewCommunication {

    /**
     * The user chose the role [data].
     */
    fun clickOnRole(data: MyAccountData)

    /**
     * The user tapped outside the role card.
     */
    fun roleClickOutside()
}

/**
 * Click listener of the dimmed container around the role card: closes the role list.
 */
class RoleContainerClickListener(private val communication: RoleViewCommunication) : View.OnClickListener {

    override fun onClick(v: View?) {
        communication.roleClickOutside()
    }
}
