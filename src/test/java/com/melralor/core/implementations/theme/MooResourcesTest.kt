/*
 * Checks, under Robolectric so the app's real resources load, how MooResources and MooTheme answer
 * lookups and how a resolved MooStyle changes a MooText. The first test covers the answer for each
 * kind of missing key. The second covers scoped keys: a module and template key that is absent
 * falls back to the module key, then to the global key. The third applies styles to a MooText and
 * reads back its colour, size, typeface and background.
 */
package com.melralor.core.implementations.theme

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import com.melralor.core.theme.MooViewResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The run-time lookups of texts, images and styles, and a style reaching a themed view.
 */
@RunWith(RobolectricTestRunner::class)
class MooResourcesTest {

    /**
     * Each missing lookup has its own answer: string lookups give the key back, getStringOrNull
     * gives null, module names echo their argument, images give resource id 0 and styles give
     * null.
     */
    @Test
    fun unknownKeysFallBackToTheKeyOrNothing() {
        assertEquals("noSuchKey", MooResources.getMooString("noSuchKey"))
        assertNull(MooResources.getStringOrNull("noSuchKey"))
        assertEquals("noSuchKey", MooResources.getMooString("grades", "list", "noSuchKey"))
        assertEquals("nomodule", MooResources.getMooModuleName("nomodule"))
        assertEquals(0, MooResources.getImage("noSuchImage"))
        assertNull(MooTheme("grades", "list").getStyle("noSuchStyle"))
    }

    @Test
    fun scopedKeysFallBackToModuleThenGlobalKey() {
        // No "academiccalendar_list_name": the module-level key answers.
        assertEquals(MooResources.getString("academiccalendar_name"), MooResources.getMooString("academiccalendar", "list", "name"))
        assertEquals(MooResources.getString("tryAgain"), MooResources.getMooString("academiccalendar", "list", "tryAgain"))
        // Guards the assertion above: if tryAgain resolved to its own key, both sides would equal
        // the fallback and that check would pass for the wrong reason.
        assertNotEquals("tryAgain", MooResources.getString("tryAgain"))
        // Camel-case image keys name lower-case drawables; a role module reads its base module's resources.
        assertNotEquals(0, MooResources.getImage("fetchImage"))
        assertNotNull(MooViewResources("grades_student", "list").theme.getStyle("widget_title"))
    }

    @Test
    fun styleColoursSizeFontAndOpacityReachMooText() {
        val context = RuntimeEnvironment.getApplication()
        val text = MooText(context)
        // Kept so the last assertion can show setStyle put in a different Typeface object; it
        // compares identity, not equality.
        val defaultTypeface = text.typeface

        text.setStyle(MooTheme().getStyle("widget_title")!!)

        assertEquals(Color.parseColor("#212121"), text.currentTextColor)
        // The style's size is in sp, so the expected pixels depend on display density; converting
        // 14sp the same way keeps the check density-independent.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
        assertEquals(px, text.textSize, 0.01f)
        assertNotSame(defaultTypeface, text.typeface)

        // Assigning the style property also takes effect; opacity 50 is a percent, and the
        // expected alpha of 127 is half of 255 with the fraction dropped.
        text.style = MooStyle(backgroundColor = Color.RED, backgroundOpacity = 50)
        assertEquals(Color.argb(127, 255, 0, 0), (text.background as GradientDrawable).color!!.defaultColor)
    }
}
