package com.melralor.myclasses.widgets

import com.melralor.myclasses.module.data.UserClass

/**
 * Taps on the widget's cards.
 */
interface MyClassesWidgetClick {
    /** A class card: opens that class in the list. */
    fun myClassesDetailViaWidgetClick(data: UserClass)

    /** The card shown when there are no classes: opens the list. */
    fun goToMyClassesListViaWidgetClick()
}
