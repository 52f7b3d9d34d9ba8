/*
 * Exposes the listMonthWiseEvent property of one ParentTabsFragment as a mutable Kotlin property
 * reference. get and set cast the bound receiver and read or write that property, while the owner,
 * name and JVM getter signature describe it for reflection.
 */
package com.melralor.academiccalendar.templates.list.ui

import com.melralor.academiccalendar.module.data.MonthWiseEvent
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class ListMonthWiseEventReference(fragment: ParentTabsFragment) : MutablePropertyReference0(
    fragment) {
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ParentTabsFragment::class.java)
    }

    override val name: String
        get() = "listMonthWiseEvent"

    override fun getSignature(): String {
        return "getListMonthWiseEvent()Ljava/util/List;"
    }

    override fun get(): Any {
        return (this.receiver as ParentTabsFragment).listMonthWiseEvent
    }

    override fun set(value: Any?) {
        (this.receiver as ParentTabsFragment).listMonthWiseEvent = value as List<MonthWiseEvent>
    }
}
