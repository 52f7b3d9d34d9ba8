package com.melralor.core.ui.components.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil

import com.melralor.core.implementations.MooLog

/**
 * Downloads files through the system DownloadManager, which shows the progress notification.
 */
class DownloadFile(private val context: Context) {

    companion object {
        const val TAG = "DownloadFile"
    }

    /**
     * Enqueues [url] to be saved as Downloads/[folder]/[fileName] and returns the DownloadManager
     * id of the download. Completion is broadcast as DownloadManager.ACTION_DOWNLOAD_COMPLETE.
     */
    fun downloadFile(url: String, fileName: String?, folder: String): Long {
        val name = fileName ?: URLUtil.guessFileName(url, null, null)
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "$folder/$name")
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val id = manager.enqueue(request)
        MooLog.d(TAG, "Download $id: $url -> $folder/$fileName")
        return id
    }
}
