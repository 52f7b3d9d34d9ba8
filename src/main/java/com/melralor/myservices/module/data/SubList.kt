package com.melralor.myservices.module.data

import kotlinx.serialization.Serializable

/**
 * One service of the list: its title and the page (url) or markup (html) its detail shows.
 */
@Serializable
data class SubList(
    val serviceTitle: String? = null,
    val serviceUrl: String? = null,
    val serviceHtml: String? = null
) : java.io.Serializable
