package com.melralor.core.implementations

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import java.io.Serializable

/**
 * Values passed along with an event, by key: a module id (its [BaseContext]), "subject",
 * "subjectContext"...
 */
class MooContext : Serializable {

    private val values = HashMap<String, Any?>()

    /**
     * Value stored under [key], or null.
     */
    operator fun get(key: String): Any? = values[key]

    /**
     * Stores [value] under [key].
     */
    operator fun set(key: String, value: Any?) {
        values[key] = value
    }

    override fun toString() = values.toString()

    /**
     * Kinds of context a module can register besides its own (see MooModuleController.registerContext).
     */
    enum class ContextType {
        SUBJECT,
        PROGRAM
    }

    companion object {
        const val TAG = "MooContext"

        /**
         * Builds a context from a JSON object whose keys are context types (only [type] when given).
         * Each type is resolved to the module that registered it, which builds the value; the
         * value is stored under that module id. Unknown types are skipped.
         * @return the context, or null when [context] is not a JSON object
         */
        fun parseContext(context: JsonElement, type: String?): MooContext? {
            val json = context as? JsonObject ?: return null
            val result = MooContext()
            json.filterKeys { type == null || it == type }.forEach { (key, value) ->
                val moduleId = MooApplication.getContext(key)
                val baseContext = moduleId?.let { Router.getOrCreateInstance(it)?.getContext(value, key) }
                if (moduleId != null && baseContext != null) result[moduleId] = baseContext
                else MooLog.d(TAG, "No context for type '$key'")
            }
            return result
        }
    }
}
