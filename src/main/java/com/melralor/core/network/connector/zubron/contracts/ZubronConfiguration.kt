/*
 * Reads connection settings by key from a map through property delegation.
 */
package com.melralor.core.network.connector.zubron.contracts

data class ZubronConfiguration(val map: Map<String, Any?>) {

    /**
     * Each read looks up its key when the property is accessed and throws if the key is absent.
     */
    val baseURL: String by map

    val appKey: String by map

    val versionAPI: String by map

    val secretKey: String by map
}
