/*
 * A tab's label together with whether it is currently selected.
 */
package com.melralor.academiccalendar.templates.list.ui

data class TabItem(var tab: String, var isSelected: Boolean = false)
