/*
 * Shrinks an image file to about a target size and writes the result to a new temp file in the
 * cache folder, returning its path. decodeSampledBitmap reads the image bounds, picks a sample
 * size and decodes. The image is then re-encoded as PNG for a png extension and as JPEG otherwise,
 * and saveBitmap writes it and recycles the bitmap. An empty result throws IOException.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.ceil

object ImageUtil {
    fun compressImage(inPath: String, width: Int = 800, height: Int = 800, quality: Int = 90): String {
        val bitmap = decodeSampledBitmap(inPath, width, height)
        // Lowercased so that ".PNG" also keeps the PNG format.
        val ext = File(inPath).extension.lowercase()
        val format = if (ext == "png") {
            Bitmap.CompressFormat.PNG
        } else {
            Bitmap.CompressFormat.JPEG
        }
        val tempFile = CacheUtil.createTempFile(File(inPath))
        val outPath = tempFile.path
        // The bitmap is recycled inside, so it must not be used after this call. Nothing written
        // (no bitmap decoded, or writing failed) fails the call.
        if (saveBitmap(bitmap, outPath, quality, format) == 0L) throw IOException("cannot compress $inPath")
        return outPath
    }

    /**
     * Returns the written file's length, or 0 when there is no bitmap, the path is empty, or an
     * I/O error is caught.
     */
    private fun saveBitmap(bitmap: Bitmap?, filePath: String, quality: Int, format: Bitmap.CompressFormat): Long {
        try {
            if (bitmap != null && filePath.isNotEmpty()) {
                val uploadFile = File(filePath)
                val fileOutputStream = FileOutputStream(uploadFile)
                val compress = bitmap.compress(format, quality, fileOutputStream)
                if (compress) {
                    fileOutputStream.flush()
                    fileOutputStream.close()
                }
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
                return uploadFile.length()
            }
        } catch (e: FileNotFoundException) {
            Log.d("ImageUtil", "Sorry, the file can not be created. ${e.message}")
        } catch (e: IOException) {
            Log.d("ImageUtil", "IOException occurred when save upload file. ${e.message}")
        }
        return 0
    }

    private fun decodeSampledBitmap(filePath: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        // The first pass only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        val originHeight = options.outHeight
        val originWidth = options.outWidth
        var inSampleSize = 1
        if (originHeight > reqHeight || originWidth > reqWidth) {
            val halfHeight = originHeight / 2
            val halfWidth = originWidth / 2
            // Doubles while both halves still exceed the request, e.g. 4000x3000 toward 800x800:
            // 2000 and 1500 pass at 1, then 1000 and 750 fail at 2, so 2 is kept.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        // The ratio of the original size to the requested size overrides the power-of-two sample size.
        val distHeight = ceil(options.outHeight.toFloat() / reqHeight).toInt()
        val distWidth = ceil(options.outWidth.toFloat() / reqWidth).toInt()
        // outWidth/outHeight still hold the original size. For 4000x3000 toward 800x800 this gives
        // 5 and 4, so 5 replaces the loop's 2.
        if (distHeight > 1 || distWidth > 1) {
            options.inSampleSize = if (distHeight > distWidth) {
                distHeight
            } else {
                distWidth
            }
        }
        options.inJustDecodeBounds = false
        return try {
            BitmapFactory.decodeFile(filePath, options)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            null
        }
    }
}
