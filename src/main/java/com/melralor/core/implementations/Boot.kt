package com.melralor.core.implementations

import android.os.Bundle
import kotlinx.coroutines.delay

//region Boot
/**
 * Boots the application: loads the configuration and, once it is set up, starts the app.
 */
suspend fun bootApplication() {
    MooApplication.loadConfiguration(startOnLoad = true)
}

/**
 * Opens the deep link [uriString] (`<scheme>://<module>/<event>?...`) once the app has started.
 */
suspend fun handleDeepLink(uriString: String) {
    awaitAppStarted()
    MooLog.d(MooApplication.TAG, "Deep link: $uriString")
    Router.triggerDeeplink(uriString)
}

/**
 * Hands the launch [extras] (e.g. a push payload) to the app's listeners as [AppEvent.onBoot]
 * once the app has started.
 */
suspend fun handleExtras(extras: Bundle?) {
    if (extras == null) return
    awaitAppStarted()
    SystemEvents.appEventProcessor.onNext(AppEvent.onBoot(extras))
}

/**
 * Suspends until the boot has completed and [MooApplication.start] has run.
 */
private suspend fun awaitAppStarted() {
    while (MooApplication.appState != BootState.COMPLETED || AndroidApplication.isInitializing()) {
        delay(START_POLL_MS)
    }
    // Let the home screen, opened by the start, go first.
    delay(START_POLL_MS)
}

private const val START_POLL_MS = 100L
//endregion
