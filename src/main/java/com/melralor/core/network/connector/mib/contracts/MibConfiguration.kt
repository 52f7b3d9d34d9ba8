package com.melralor.core.network.connector.mib.contracts

/**
 * A missing key throws NoSuchElementException on first property read, not at construction.
 */
data class MibConfiguration(
    val map: Map<String, Any?>
) {

    // Looked up in the map by property name
    val baseURL: String by map
    val versionAPI: String by map

}
