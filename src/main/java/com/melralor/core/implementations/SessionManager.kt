// Stand-in for the sign-in service: an anonymous user with one default role, no login.
package com.melralor.core.implementations

import com.melralor.core.publicinterfaces.MooConfiguration
import com.melralor.core.publicinterfaces.MooSessionManager
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Default session manager, used when no login module is configured: an anonymous user with one
 * role, "default", on the configuration "default" (or the first one).
 */
class SessionManager : MooSessionManager {

    /**
     * Backs both tokens and tokenMap, so each returns this same live map and sees later setToken
     * writes; initialize empties it.
     */
    private val tokenStore = ConcurrentHashMap<String, Any>()

    /**
     * A fresh random UUID per instance, replaced on every initialize.
     */
    override var sessionId: String = UUID.randomUUID().toString()
        private set

    override val currentUser: MooUser = AnonymousUser

    override val configurations: List<MooConfiguration>
        get() = ConfigurationManager.appConfig.configurations.values.toList()

    /**
     * Until initialize runs, the role names configuration "default" whether or not that
     * configuration exists.
     */
    override var currentRole: MooRole = DefaultRole(DEFAULT_ID, "", DEFAULT_ID)
        private set

    override val tokens: Map<String, Any> get() = tokenStore

    override val tokenMap: Map<String, Any>? get() = tokenStore

    override val sessionContext: MooContext = MooContext()

    override fun initialize() {
        sessionId = UUID.randomUUID().toString()
        tokenStore.clear()
        // Chooses "default" when configured, else the first key in the map's iteration order, else
        // "default"; for configurations {a, b} the result is "a".
        val configurationId = ConfigurationManager.appConfig.configurations.let { configurations ->
            if (configurations.containsKey(DEFAULT_ID)) DEFAULT_ID else configurations.keys.firstOrNull() ?: DEFAULT_ID
        }
        // The rebuilt role has an empty mooToken, so a token kept through setConfiguration or copy
        // is dropped.
        currentRole = DefaultRole(DEFAULT_ID, "", configurationId)
        MooLog.d(TAG, "Anonymous session $sessionId on configuration '$configurationId'")
    }

    /**
     * Only String values go in, though the map's value type is Any.
     */
    override fun setToken(key: String, value: String) {
        tokenStore[key] = value
    }

    override fun setCurrentRole(roleId: String) {
        // The session has one role, so this never changes currentRole: the same id is a silent
        // no-op and any other id is only logged.
        if (roleId != currentRole.id) MooLog.e(TAG, "Unknown role '$roleId'")
    }

    override fun setConfiguration(configurationId: String) {
        // An unknown id leaves the role unchanged and fires no event.
        if (!ConfigurationManager.appConfig.configurations.containsKey(configurationId)) {
            MooLog.e(TAG, "Unknown configuration '$configurationId'")
            return
        }
        val role = currentRole
        // Keeps the role's id and token and swaps only the configuration, before the event, so
        // listeners read the new one.
        currentRole = DefaultRole(role.id, role.mooToken, configurationId)
        SystemEvents.appEventProcessor.onNext(AppEvent.onConfigurationChange)
    }

    /**
     * The anonymous session has nothing to renew: reports it refreshed at once.
     */
    override fun refreshSession() {
        SystemEvents.appEventProcessor.onNext(AppEvent.onSessionRefresh)
    }

    /**
     * The anonymous user.
     */
    object AnonymousUser : MooUser {
        override val id: String = "anonymous"
        override val name: String = "anonymous"
    }

    /**
     * The single role of the anonymous session.
     */
    class DefaultRole(
        override val id: String,
        override val mooToken: String,
        override val configurationId: String
    ) : MooRole {
        override val name: String get() = id
        override val configuration: String get() = configurationId
        /**
         * Falls back to the raw id when the configuration is not in the app config.
         */
        override val configurationName: String get() = currentConfiguration?.name ?: configurationId
        override val configurations: List<MooConfiguration>
            get() = ConfigurationManager.appConfig.configurations.values.toList()
        override val currentConfiguration: MooConfiguration?
            get() = ConfigurationManager.appConfig.configurations[configurationId]

        /**
         * Keeps id and configuration; only the token changes.
         */
        override fun copy(mooToken: String): MooRole = DefaultRole(id, mooToken, configurationId)
    }

    companion object {
        const val TAG = "SessionManager"
        /** Id of the single role. */
        const val DEFAULT_ID = "default"
    }
}
