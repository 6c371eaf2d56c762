/*
 * Serves one local file over HTTP on localhost by giving LocalHttpServer a stream source that
 * reads the current file's length and contents, always typed from the mp4 extension.
 */
package app.video

import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class LocalVideoServer @JvmOverloads constructor(port: Int = 8088) : LocalHttpServer(port) {
  private lateinit var mFile: File

  /**
   * Reading url before setFile throws, since mFile is lateinit.
   */
  override val url: String
    get() = "http://localhost:" + port + "/" + mFile.name

  fun setFile(file: File) {
    this.mFile = file
    setSource(object : LocalHttpServer.StreamSource {
      override val mimeType: String
        get() = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4")

      override val length: Long
        get() = mFile.length()

      override fun openStream(): InputStream {
        return FileInputStream(mFile)
      }
    })
  }
}
