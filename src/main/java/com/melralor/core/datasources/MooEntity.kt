package com.melralor.core.datasources

/**
 * Marker of the data a datasource stores and a screen receives. Serializable, so it can travel in
 * a Bundle and be kept by [LocalDatasource].
 */
interface MooEntity : java.io.Serializable
