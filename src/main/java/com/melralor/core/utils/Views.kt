package com.melralor.core.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import com.melralor.core.implementations.AndroidApplication

//region Sizes
/**
 * This many dp in pixels.
 */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * This many dp in pixels.
 */
fun Double.toPx(): Float = (this * Resources.getSystem().displayMetrics.density).toFloat()

/**
 * The pixel size of the dimension [dimenRes]; 0 for the resource id 0.
 */
fun Context.getDimensionPixelSize(dimenRes: Int): Int =
    if (dimenRes == 0) 0 else resources.getDimensionPixelSize(dimenRes)
//endregion

//region Views
/**
 * Hides the soft keyboard opened for this view's window.
 */
fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Shows [text], or hides the view when it is null or blank.
 */
fun TextView.setTextOrHide(text: String?) {
    if (text.isNullOrBlank()) {
        visibility = View.GONE
    } else {
        this.text = text
        visibility = View.VISIBLE
    }
}

/**
 * Sets [listener] on every view [group] references.
 */
fun setAllOnClickListener(group: Group, listener: (View) -> Unit) {
    val parent = group.parent as? View ?: return
    group.referencedIds.forEach { id -> parent.findViewById<View>(id)?.setOnClickListener { listener(it) } }
}

/**
 * Sets [listener] on every view this group references, see [setAllOnClickListener].
 */
@JvmName("groupSetAllOnClickListener")
fun Group.setAllOnClickListener(listener: (View) -> Unit) = setAllOnClickListener(this, listener)

/**
 * Whether [context] can still show views: not null and, for an activity, neither finishing nor
 * destroyed.
 */
fun isAvailable(context: Context?): Boolean {
    var current = context
    while (current is ContextWrapper && current !is Activity) current = current.baseContext
    return when (current) {
        null -> false
        is Activity -> !current.isFinishing && !current.isDestroyed
        else -> true
    }
}
//endregion

//region Toast
/**
 * Shows [text] in a toast.
 */
fun showAsToast(text: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(AndroidApplication.applicationContext(), text, duration).show()
}

/**
 * Shows this text in a toast.
 */
@JvmName("stringShowAsToast")
fun String.showAsToast(duration: Int = Toast.LENGTH_SHORT) = showAsToast(this, duration)
//endregion
