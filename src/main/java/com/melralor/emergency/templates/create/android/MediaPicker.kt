package com.melralor.emergency.templates.create.android

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import java.io.File

/**
 * Takes a photo with the device camera into a temporary file of the app, shared with the camera
 * app through the app's FileProvider ("<package>.fileprovider").
 */
class MediaPicker {

    companion object {
        const val TAG = "MediaPicker"
        /** Request code of the camera screen. */
        const val PICK_A_PICTURE = 1002
        /** Folder under the cache where the photos are written (see res/xml/emergency_file_paths.xml). */
        const val PHOTO_FOLDER = "emergency_photos"
    }

    private var currentPhotoPath: String? = null

    /**
     * The camera intent that writes its photo to a new temporary file; [getCurrentPhotoPath] then
     * names that file.
     */
    fun requestCamera(context: Context): Intent {
        val folder = File(context.cacheDir, PHOTO_FOLDER).apply { mkdirs() }
        val photo = File.createTempFile("photo_", ".jpg", folder)
        currentPhotoPath = photo.absolutePath
        val uri = androidx.core.content.FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", photo)
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /** Path of the file the last camera intent writes to, or null before any. */
    fun getCurrentPhotoPath(): String? = currentPhotoPath
}
