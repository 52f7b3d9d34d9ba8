package com.melralor.core.implementations

import com.melralor.core.publicinterfaces.MooSession

/**
 * Session of the running app, as seen by a module.
 */
fun MooModuleController.moduleSession(): MooSession = ConfigurationManager.session
