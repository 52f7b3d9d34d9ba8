package com.melralor.core.implementations

import android.os.Bundle
import com.melralor.core.R

/**
 * Launcher activity: shows the splash layout while the app boots; [MooApplication.start] leaves
 * it for the home screen.
 */
class SplashScreen : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate: the splash screen neither restarts the app nor uses the main layout.
        moduleId = SPLASH_ID
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen)

        if (MooApplication.appState == BootState.NONE) {
            MooApplication.initialize()
        }
        intent?.data?.let { MooApplication.deepLink(it.toString()) }
        intent?.extras?.let { MooApplication.notifyExtras(it) }
    }

    companion object {
        const val TAG = "SplashScreen"
        /** Module id of the splash screen. */
        const val SPLASH_ID = "splashScreen"
    }
}
