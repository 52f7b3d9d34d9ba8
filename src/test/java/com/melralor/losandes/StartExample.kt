package com.melralor.losandes

import android.graphics.Bitmap
import android.graphics.Canvas
import com.melralor.core.implementations.Navigator
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: boots the app from SplashScreen to its home screen against the backend stand-in,
 * prints the texts the screen shows and saves a picture of it (target/home-screen.png).
 * Run with `mvn -q test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
class StartExample {

    @Test
    fun start() {
        val backend = AppRunner.startBackend()
        try {
            AppRunner.launch { it.getModuleId() == "dashboard" }
            AppRunner.settle(3_000)
            val root = Navigator.getCurrentActivity().window.decorView
            println("Home screen (${Navigator.getCurrentActivity().getModuleId()}):")
            AppRunner.visibleTexts(root).forEach { println("  $it") }
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/home-screen.png").apply { parentFile.mkdirs() }
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: ${png.absolutePath}")
        } finally {
            backend.stop()
        }
    }
}
