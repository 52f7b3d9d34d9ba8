/*
 * Shows MoreDetailDialogFragment over a FragmentActivity, with a title and two MoreInfo pairs in
 * its arguments. The test reads the title view and the rows of the list, joining each row's
 * TextViews with = so every row compares as one string. It then clicks close and checks that the
 * fragment is gone. The screen passed in is a bare MooFragment given a detail template controller
 * and a finance module controller, both with empty settings.
 */
package com.melralor.core.ui.components.moreDetail

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.R
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.MoreInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The more-detail dialog lists the key/value pairs it is given under its title, and closes.
 */
@RunWith(RobolectricTestRunner::class)
class MoreDetailDialogFragmentTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * The template controller's view points back at this same fragment, and that controller holds
     * the module controller.
     */
    private val screen = MooFragment().also { fragment ->
        fragment.templateController = object : MooTemplateController(TemplateConfiguration("detail", emptyMap())) {
            override var view: MooFragment = fragment
        }.apply { moduleController = object : MooModuleController(ModuleConfiguration("finance", emptyMap())) {} }
    }

    @Test
    fun listsItsItems() {
        val dialog = MoreDetailDialogFragment(screen).apply {
            // title and map are the argument keys the test expects the dialog to read.
            arguments = bundleOf("title" to "Payment", "map" to arrayListOf(MoreInfo("Amount", "100"), MoreInfo("Due", "May 5")))
        }
        dialog.show(activity.supportFragmentManager, "more")
        // show commits its fragment transaction without running it at once; idling runs it so
        // requireView has a view.
        shadowOf(Looper.getMainLooper()).idle()

        val view = dialog.requireView()
        assertEquals("Payment", view.findViewById<TextView>(R.id.detail_box_title).text.toString())
        val list = view.findViewById<RecyclerView>(R.id.recycler_view_list)
        // An exact measure and layout make the RecyclerView create its row views; without them
        // childCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        val rows = (0 until list.childCount).map { i ->
            val row = list.getChildAt(i) as ViewGroup
            (0 until row.childCount).joinToString("=") { (row.getChildAt(it) as TextView).text }
        }
        assertEquals(listOf("Amount=100", "Due=May 5"), rows)

        view.findViewById<View>(R.id.close_layout).performClick()
        // Idled again so the dismissal finishes before the tag is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("more"))
    }
}
