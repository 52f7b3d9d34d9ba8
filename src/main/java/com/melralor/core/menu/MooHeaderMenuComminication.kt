package com.melralor.core.menu

/**
 * What a screen may change in the header of the main layout (title bar and side menu).
 */
interface MooHeaderMenuComminication {
    /** Shows [title] in the header. */
    fun setTitle(title: String)

    /** Shows [subtitle] under the title. */
    fun setSubtitle(subtitle: String)

    /** Hides the subtitle. */
    fun removeSubtitle()

    /** Hides the title. */
    fun removeTitle()

    /** Hides the company logo. */
    fun hideCompanyLogo()

    /** Shows the company logo. */
    fun showCompanyLogo()

    /** Lets the side menu be opened. */
    fun enableSideMenu()

    /** Keeps the side menu closed and hides its button. */
    fun disableSideMennu()
}
