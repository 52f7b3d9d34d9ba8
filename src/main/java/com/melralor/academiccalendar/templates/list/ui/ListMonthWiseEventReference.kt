/*
 * Exposes the listMonthWiseEvent property of a given AcademicLandscapeLogicView as a Kotlin
 * mutable property reference. get and set cast the stored receiver back to the view and read or
 * write the property directly.
 */
package com.melralor.academiccalendar.templates.list.ui

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ListMonthWiseEventReference(view: AcademicLandscapeLogicView) : MutablePropertyReference0(
view
) {
   public override fun get(): Any? {
      return (this.receiver as com.melralor.academiccalendar.templates.list.ui.AcademicLandscapeLogicView).listMonthWiseEvent
   }

   public override fun set(value: Any?) {
      (this.receiver as com.melralor.academiccalendar.templates.list.ui.AcademicLandscapeLogicView).listMonthWiseEvent = value as List<EventModel>
   }

   public override fun getName(): String {
      return "listMonthWiseEvent"
   }

   public override fun getOwner(): KDeclarationContainer {
      return Reflection.getOrCreateKotlinClass(com.melralor.academiccalendar.templates.list.ui.AcademicLandscapeLogicView::class.java)
   }

   public override fun getSignature(): String {
      // This names the property's JVM getter, which returns java.util.List.
      return "getListMonthWiseEvent()Ljava/util/List;"
   }
}
