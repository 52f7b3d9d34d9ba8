/*
 * Single no-argument callback, named for a create-report click.
 */
package com.melralor.emergency.templates

interface CreateReportClick {
    fun OnCreateReportClicked()
}
