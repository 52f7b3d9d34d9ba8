/*
 * A closed set of app-level events for exhaustive when checks: only onBoot carries data, a
 * nullable Bundle, and the other nine are singleton objects.
 */
package com.melralor.core.implementations

import android.os.Bundle

sealed class AppEvent {
    data class onBoot(val bundle: Bundle?) : AppEvent()
    object onCreate : AppEvent()
    object onStart : AppEvent()
    object onStop : AppEvent()
    object onLogin : AppEvent()
    object onLogout : AppEvent()
    object onSessionRefresh : AppEvent()
    object onRoleChange : AppEvent()
    object onConfigurationChange : AppEvent()
    object onLanguageChange : AppEvent()
}
