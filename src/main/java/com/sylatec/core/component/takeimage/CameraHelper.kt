/*
 * Prepares a camera capture in three steps. createImageFile makes a uniquely named empty JPEG in
 * the public Pictures directory and records its absolute path in currentPath. createCaptureIntent
 * builds an ACTION_IMAGE_CAPTURE intent that points the camera at that file through a FileProvider
 * content URI. scanFileToGallery later asks the media scanner to index the file at currentPath.
 * Because currentPath is shared singleton state, scanFileToGallery must follow a successful
 * createImageFile, and each new capture replaces the previous path.
 */
package com.sylatec.core.component.takeimage

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.sylatec.core.base.BaseApplication
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

internal object CameraHelper {
    /**
     * Only createImageFile writes this. It stays null until the first file is created.
     */
    var currentPath: String? = null
        private set

    @Throws(IOException::class)
    fun createImageFile(): File {
        // The prefix is IMG_ plus local time to the second and an underscore. createTempFile adds
        // a random part before .jpg, so two captures in the same second still get different files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "IMG_" + timeStamp + "_"

        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // mkdir creates only the last path level. If it fails, an IOException with no message is
        // thrown.
        if (!storageDir.exists()) {
            val success = storageDir.mkdir()
            if (!success)
                throw IOException()
        }
        val image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir      /* directory */
        )

        currentPath = image.absolutePath
        return image
    }

    @Throws(IOException::class)
    fun createCaptureIntent(): Intent {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no activity can handle the capture, the intent is returned without EXTRA_OUTPUT, no
        // file is created and currentPath keeps its old value.
        if (takePictureIntent.resolveActivity(BaseApplication.instance.packageManager) != null) {
            val photoFile: File = createImageFile()
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            val providerURI = FileProvider.getUriForFile(BaseApplication.instance, "com.sylatec.core.component.FileProvider", photoFile)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, providerURI)

        }
        return takePictureIntent
    }

    fun scanFileToGallery() {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        // The !! throws NullPointerException if createImageFile has never succeeded.
        val f: File = File(currentPath!!)
        val contentUri: Uri = Uri.fromFile(f)
        mediaScanIntent.setData(contentUri)
        BaseApplication.instance.sendBroadcast(mediaScanIntent)
    }
}

internal fun CameraHelper.getCurrentPath(): String? = currentPath
