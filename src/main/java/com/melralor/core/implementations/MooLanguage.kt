package com.melralor.core.implementations

/**
 * Language settings of the configuration ("language").
 */
class MooLanguage(map: Map<String, String>) {

    /**
     * Default language tag, e.g. "es-CL".
     */
    val default: String = map["default"] ?: MooError.e(MooError.Error.MISSING_KEY, "language.default")
}
