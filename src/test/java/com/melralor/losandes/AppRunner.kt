package com.melralor.losandes

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.SplashScreen
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ZubronStandIn
import java.io.File
import java.nio.file.Files

/**
 * Runs the app as it ships: the backend stand-in on the port that `assets/default.conf` names, with a
 * copy of the sample data in `src/test/resources/backend`, and SplashScreen launched under Robolectric.
 */
object AppRunner {

    /** The port of `baseURL` in `assets/default.conf`. */
    private const val PORT = 8765

    /** Starts the stand-in with a copy of the sample data; its request log lands in that copy. */
    fun startBackend(): ZubronStandIn {
        val data = Files.createTempDirectory("backend").toFile()
        File("src/test/resources/backend").copyRecursively(data)
        return ZubronStandIn(PORT, data.toPath()).start()
    }

    /**
     * Launches SplashScreen and creates each activity the app starts, idling the main looper while
     * the network threads work, until [until] holds for the activity on screen.
     */
    fun launch(timeoutMs: Long = 60_000, until: (MooActivity) -> Boolean): MooActivity {
        val app = RuntimeEnvironment.getApplication()
        var current: Activity = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { intent ->
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Activity>
                current = Robolectric.buildActivity(cls, intent).setup().get()
            }
            (current as? MooActivity)?.takeIf(until)?.let { return it }
            check(System.currentTimeMillis() < end) { "the app did not get there in time" }
            Thread.sleep(20)
        }
    }

    /** Idles the main looper for [millis] so that screens can show what the network brought. */
    fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The texts the screen shows, in layout order. */
    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
