/*
 * Hands each DownloadManager completion broadcast to a DownloadManagerCommunication and ignores
 * any other action the receiver gets.
 */
package com.melralor.core.ui.components.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Register it for DownloadManager.ACTION_DOWNLOAD_COMPLETE; it hands each completion to
 * [communication].
 */
class DownloadManagerReceiver(private val communication: DownloadManagerCommunication) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action fails this check, so only completions reach the
        // callback.
        if (intent?.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
            communication.downloadComplete(intent)
        }
    }
}
