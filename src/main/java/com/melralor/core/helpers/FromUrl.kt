package com.melralor.core.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.melralor.core.implementations.MooLog
import java.io.IOException
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.Executors

private const val TAG = "FromUrl"
private const val TIMEOUT_MS = 15_000
private val loader = Executors.newFixedThreadPool(3)
private val mainHandler = Handler(Looper.getMainLooper())

/** The URL each view waits for; read and written on the main thread only. */
private val requested = WeakHashMap<ImageView, String?>()

/**
 * Shows [placeHolder] (when not 0) in [imageView], downloads [url] in the background and shows it
 * if the view still waits for that URL. On failure the placeholder stays.
 */
@JvmName("fromUrlInto")
fun fromUrl(imageView: ImageView, url: String?, placeHolder: Int = 0) {
    if (placeHolder != 0) imageView.setImageResource(placeHolder)
    requested[imageView] = url
    if (url.isNullOrBlank()) return
    loader.execute {
        val bitmap: Bitmap? = try {
            URL(url).openConnection().run {
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                getInputStream().use { BitmapFactory.decodeStream(it) }
            }
        } catch (e: IOException) {
            MooLog.e(TAG, "Image not loaded: $url", e)
            null
        }
        if (bitmap != null) mainHandler.post {
            if (requested[imageView] == url) {
                requested.remove(imageView)
                imageView.setImageBitmap(bitmap)
            }
        }
    }
}

/**
 * Loads [url] into this view, see [fromUrl].
 */
fun ImageView.fromUrl(url: String?, placeHolder: Int = 0) = fromUrl(this, url, placeHolder)
