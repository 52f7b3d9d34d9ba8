package com.melralor.core.publicinterfaces

/**
 * A session that can be set up and holds the server tokens.
 * [refreshSession] emits AppEvent.onSessionRefresh when done.
 */
interface MooSessionManager : MooSession {
    /**
     * Sets up the session; called at boot.
     */
    fun initialize()

    /**
     * Tokens of the session (e.g. "sessionId"), or null if none.
     */
    val tokenMap: Map<String, Any>?

    /**
     * Stores the token [value] under [key].
     */
    fun setToken(key: String, value: String)
}
