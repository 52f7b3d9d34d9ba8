package com.melralor.core.publicinterfaces

import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooRole
import com.melralor.core.implementations.MooUser

/**
 * @desc MooSession interface.
 */
interface MooSession {
    /**
     * Get the session ID.
     * @return The session ID.
     */
    val sessionId: String
    /**
     * Get the current user.
     * @return The current user.
     */
    val currentUser: MooUser
    /**
     * Get the list of configurations associated with the current user.
     * @return The list of configurations associated with the current user.
     */
    val configurations: List<MooConfiguration>
    /**
     * Get the current role.
     * @return The current role.
     */
    val currentRole: MooRole
    /**
     * Get the map of tokens.
     * @return The map of tokens.
     */
    val tokens: Map<String,Any>
    /**
     * Get the session context.
     * @return The session context.
     */
    val sessionContext: MooContext
    /**
     * Set the role for the current session.
     * @param roleId The ID of the role to be set.
     */
    fun setCurrentRole(roleId: String)
    /**
     * Set the configuration for the current session.
     * @param configurationId The ID of the configuration to be set.
     */
    fun setConfiguration(configurationId: String)
    /**
     * Refresh the session.
     */
    fun refreshSession()
}
