/*
 * Reports a view holder's new position, as an Int, to the implementer.
 */
package com.melralor.academiccalendar.templates

interface ViewHolderCommunication {
    fun onChangePositionViewHolder(position: Int)
}
