package com.melralor.core.ui.components.myaccount

import java.io.Serializable

/**
 * A role the user can switch to in [MyAccountLayout].
 */
data class MyAccountData(val id: String, val name: String) : Serializable
