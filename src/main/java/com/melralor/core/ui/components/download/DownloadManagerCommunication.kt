package com.melralor.core.ui.components.download

import android.content.Intent

/**
 * Told by [DownloadManagerReceiver] when a download of the system DownloadManager has finished.
 */
interface DownloadManagerCommunication {

    /**
     * A download finished; [intent] is the DownloadManager's broadcast (its extra
     * DownloadManager.EXTRA_DOWNLOAD_ID names the download).
     */
    fun downloadComplete(intent: Intent?)
}
