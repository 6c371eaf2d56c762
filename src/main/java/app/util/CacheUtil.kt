package app.util

import android.os.Environment
import com.sylatec.core.base.BaseApplication
import java.io.File

object CacheUtil {
  fun getCacheSize(): String {
    val totalSize = calculateSize(getCacheDir())
    return formatFileSize(totalSize)
  }

  fun resetCacheDir() {
    val cacheDir  = getCacheDir()
    // The folder itself is deleted, so it is recreated right after to keep later writes working.
    deleteRecursively(cacheDir)
    cacheDir.mkdirs()
  }

  fun createTempFile(file: File): File {
    // Temp files live in the cache folder, so resetCacheDir also removes them. File.createTempFile
    // throws when the name prefix is under three characters, so a shorter one is padded with '_'.
    return File.createTempFile(file.nameWithoutExtension.padEnd(3, '_'), "." + file.extension, getCacheDir())
  }

  private fun calculateSize(file: File): Long {
    val children = file.listFiles()
    var fileSize: Long = 0
    for (child in children!!) {
      fileSize += if (child.isDirectory) calculateSize(child) else child.length()
    }
    return fileSize

  }

  private fun getCacheDir(): File {
    return if (isExternalStorageAvailable()) {
      BaseApplication.mApplication.externalCacheDir!!
    } else {
      BaseApplication.mApplication.cacheDir
    }
  }

  private fun deleteRecursively(dir: File): Boolean {
    if (!dir.exists()) return true
    if (dir.isFile) return dir.delete()
    // Children go first because File.delete fails on a folder that is not empty; their results are
    // ignored.
    dir.listFiles()?.forEach { file ->
      deleteRecursively(file)
    }
    // The result reflects only this folder, not its children.
    return dir.delete()
  }

  // External storage counts as usable when it is mounted or cannot be removed.
  private fun isExternalStorageAvailable(): Boolean {
    var available = false
    try {
      available = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() ||
              !Environment.isExternalStorageRemovable()
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return available
  }
}
